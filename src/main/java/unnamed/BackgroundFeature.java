/*
 * Describes one placeable background element. Its name, integer position and size are fixed in the
 * constructor, while the selected and progress values can be changed later and both start at 0.
 */
package unnamed;

public class BackgroundFeature {
	private        String name;
	private        int    x;
	private        int    y;
	private        int    z;
	private        int    width;
	private        int    height;
	private        int    selected;
	private        int    progress;

	public BackgroundFeature(String name, int x, int y, int z, int width, int height) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.z = z;
		this.width = width;
		this.height = height;
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getX() {
		return x;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public int getSelected() {
		return selected;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}
}
