package unnamed;

/**
 * A hair colour of the options asset: its icon and its colour value, a comma-separated list of
 * floats.
 */
public class ColorEntity {

    private final String iconUrl;
    private final String color;

    public ColorEntity(String iconUrl, String color) {
        this.iconUrl = iconUrl;
        this.color = color;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getColor() {
        return color;
    }
}
