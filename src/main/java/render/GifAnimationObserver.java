package render;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * 움직이는 GIF의 프레임을 받는 관찰자 (뷰어의 영역 x, y, w, h). 서버에는 다시 그릴 화면이 없어 프레임을 끝까지 받기만 한다.
 */
public class GifAnimationObserver implements ImageObserver {
	public GifAnimationObserver(UbiViewer viewer, int x, int y, int w, int h) {
	}

	public final boolean imageUpdate(Image img, int flags, int ix, int iy, int iw, int ih) {
		return (flags & (ALLBITS | ERROR | ABORT)) == 0;
	}
}
