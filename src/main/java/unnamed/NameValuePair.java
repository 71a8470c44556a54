/*
 * Pairs a key with a value. The four-argument constructor turns a null value into "" and keeps
 * neither the content type nor the filename.
 */
package unnamed;

public final class NameValuePair {

	private String value;
	private String key;

	public NameValuePair(String key, String contentType, String value, String filename) {
		this.key = key;
		this.value = (value == null ? "" : value);

		if ("local".equals(contentType)) {
		}
	}
	
	protected NameValuePair() {
	}
	
	public final String getValue() {
		return this.value;
	}
	
	public final String getKey() {
		return this.key;
	}
}
