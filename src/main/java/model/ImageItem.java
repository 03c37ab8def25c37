package model;

/**
 * URF 이미지 항목: 이미지 표(ImageInfo)의 키를 가리킨다.
 */
public class ImageItem extends ReportItem {
	public ImageItem() {
		super("UbiImageItem");
	}

	public final String getImageKey() {
		return get("imageKey");
	}

	public final String getColumnName() {
		return get("columnName");
	}

	public final String getLinkKey() {
		return get("link");
	}
}
