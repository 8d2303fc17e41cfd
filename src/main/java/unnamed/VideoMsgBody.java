/*
 * A video file body; it adds only its own label in toString.
 */
package unnamed;

/**
 * 视频内容定义
 */
public class VideoMsgBody extends CommonFileBody {

    @Override
    public String toString() {
        return "VideoMsgBody{" +
                super.toString() +
                '}';
    }
}
