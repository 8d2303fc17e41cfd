/*
 * Mutable holder for a single resource URL, null until set.
 */
package unnamed;

public class BackgroundResource {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
