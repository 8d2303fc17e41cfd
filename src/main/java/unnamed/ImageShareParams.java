/*
 * Share parameters that add the image path ImageShareController hands to the platform helper.
 */
package unnamed;

public class ImageShareParams extends ShareParams {

    //    图片路径
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
