/*
 * Carries a voice message: the file fields from FileMsgBody plus the spoken text. Setters return
 * this so calls can be chained.
 */
package unnamed;

/**
 * 语音消息内容定义
 */
public class AudioMsgBody extends FileMsgBody {

    /**
     * 语音聊天内容的文本
     */
    private String content;
    //暂无用
    private String fileName;

    @Override
    public String toString() {
        // fileName is not printed; only the inherited fields and content appear.
        return "AudioMsgBody{" + super.toString() +
                " content=" + content + "}";
    }

    public String getContent() {
        return content;
    }

    /**
     * the audio str content
     * 语音文本内容
     */
    public AudioMsgBody setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * the audio file name
     * 语音对应文件名
     */
    public String getFileName() {
        return fileName;
    }

    public AudioMsgBody setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
