package unnamed;

/**
 * The "qiniu" line of an upload token: a form upload to the token's url.
 */
public class QiniuUploader extends MtUploader {

    private QiniuUploader(String url) {
        super(url);
    }

    public static QiniuUploader create(String url) {
        return new QiniuUploader(url);
    }
}
