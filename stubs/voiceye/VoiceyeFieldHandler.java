// Stand-in (stubs/) for the outside voiceye field component; see the class comment and the README.
package voiceye;

import java.io.File;

/**
 * Stand-in for the outside voiceye (voice barcode) field component: it takes the PDF field boxes and keeps none, and
 * checks that the voiceye image file exists; it encodes nothing.
 */
public class VoiceyeFieldHandler {

	public final void addVoiceyeField(int x, int y, int w, int h, String name, String value) {
	}

	/** voiceye 이미지를 이 페이지에 그릴지: 파일이 있으면 그린다. */
	public final boolean checkVoiceyeImage(int totalPages, int pageNo, String imagePath) {
		return new File(imagePath).isFile();
	}
}
