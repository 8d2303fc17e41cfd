/*
 * An image file body; it adds only its own label in toString.
 */
package unnamed;

/**
 * 图片内容定义
 */
public class ImageMsgBody extends CommonFileBody {
    @Override
    public String toString() {
        return "ImageMsgBody{" +
                super.toString() +
                '}';
    }
}
