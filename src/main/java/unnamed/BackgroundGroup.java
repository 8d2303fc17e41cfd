/*
 * Mutable holder that pairs a group name with one BackgroundResource; both fields stay null until
 * set.
 */
package unnamed;

public class BackgroundGroup {
	private String name;
	private BackgroundResource resource;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BackgroundResource getResource() {
		return resource;
	}

	public void setResource(BackgroundResource resource) {
		this.resource = resource;
	}
}
