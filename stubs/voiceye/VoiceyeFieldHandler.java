package voiceye;

import java.io.File;
import java.util.Vector;

/**
 * Stand-in for the outside voiceye (voice barcode) field component: it only collects the PDF field boxes and checks
 * that the voiceye image file exists; it encodes nothing.
 */
public class VoiceyeFieldHandler {
	private final Vector fields = new Vector();

	public final void addVoiceyeField(int x, int y, int w, int h, String name, String value) {
		fields.add(new Object[] { new int[] { x, y, w, h }, name, value });
	}

	/** 필드 목록: { int[]{x,y,w,h}, 이름, 값 } */
	public final Vector getFields() {
		return fields;
	}

	/** voiceye 이미지를 이 페이지에 그릴지: 파일이 있으면 그린다. */
	public final boolean checkVoiceyeImage(int totalPages, int pageNo, String imagePath) {
		return new File(imagePath).isFile();
	}
}
