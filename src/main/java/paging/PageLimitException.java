package paging;

/** The report has more pages than the viewer may produce (UbiViewer.limitedPage). */
public class PageLimitException extends Exception {
	public PageLimitException(String message) {
		super(message);
	}
}
