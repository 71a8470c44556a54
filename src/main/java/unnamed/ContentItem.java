package unnamed;

/**
 * Base of news content: a map position (PageRange) plus the content's MIME type.
 */
public class ContentItem extends PageRange {
	private String mimeType;

	public ContentItem() {
		super();
	}

	public String getMimeType() {
		return this.mimeType;
	}

	/**
	 * Sets the value getMimeType returns, despite the setMediaType name.
	 */
	public void setMediaType(final String mimeType) {
		this.mimeType = mimeType;
	}
}
