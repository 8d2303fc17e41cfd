/*
 * Plain holder for one background category: a title fixed in the constructor, plus a list of
 * ColorEntity features and a list of BackgroundFeature resources, both null until their setters
 * are called.
 */
package unnamed;

import java.util.List;

public class BackgroundCategory {
	private List<ColorEntity>        features;
	private String                   title;
	private List<BackgroundFeature>  resources;

	public BackgroundCategory(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public List<ColorEntity> getFeatures() {
		return features;
	}

	public void setFeatures(List<ColorEntity> features) {
		this.features = features;
	}

	public List<BackgroundFeature> getResources() {
		return resources;
	}

	public void setResources(List<BackgroundFeature> resources) {
		this.resources = resources;
	}

}
