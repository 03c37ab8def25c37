package model;

/**
 * URF DRM 마크 항목 (type 0 마크, 1 페이지 번호와 함께)
 */
public class DrmItem extends ReportItem {
	public DrmItem() {
		super("UbiDrmItem");
	}

	public final String getKeyA() {
		return get("keyA");
	}

	public final String getKeyB() {
		return get("keyB");
	}
}
