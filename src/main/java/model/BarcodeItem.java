package model;

import com.google.zxing.BarcodeFormat;

import java.awt.Image;

/**
 * URF 바코드 항목. type 1은 미리 만든 이미지, 그 밖에는 type2로 고른 painter가 data를 그린다
 * (17 이하 1차원 코드, 18 QR, 19 PDF417, 20 DataMatrix).
 */
public class BarcodeItem extends ReportItem {
	/** type2 0..8의 1차원 코드; 그 밖의 17 이하 값은 CODE_128 */
	private static final BarcodeFormat[] LINEAR = { BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
			BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
			BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF };

	public BarcodeItem() {
		super("UbiBarcodeItem");
	}

	public final int getType2() {
		return intValue("type2");
	}

	public final Image getImage() {
		return imageValue("image");
	}

	public final String getImageFileName() {
		return get("imageFile");
	}

	public final int getRotation() {
		return intValue("rotation");
	}

	public final boolean isRotated() {
		return getRotation() != 0;
	}

	public final BarcodePainter getLinearPainter() {
		int t = getType2();
		return new BarcodePainter(t >= 0 && t < LINEAR.length ? LINEAR[t] : BarcodeFormat.CODE_128, get("data"));
	}

	public final BarcodePainter getQrCodePainter() {
		return new BarcodePainter(BarcodeFormat.QR_CODE, get("data"));
	}

	public final BarcodePainter getPdf417Painter() {
		return new BarcodePainter(BarcodeFormat.PDF_417, get("data"));
	}

	public final BarcodePainter getDataMatrixPainter() {
		return new BarcodePainter(BarcodeFormat.DATA_MATRIX, get("data"));
	}
}
