package unnamed;

/**
 * 调色板中的一个颜色：图标地址和颜色值（逗号分隔的浮点数，见FloatArrayUtils）
 */
public class ColorEntity {

    private String iconUrl;
    private String color;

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
