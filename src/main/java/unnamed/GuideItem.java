/*
 * Pairs an image resource id with a text resource id; VideoGuideDialog builds one per guide page.
 */
package unnamed;

public class GuideItem {

    private int imageRes;

    private int textRes;

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }
}
