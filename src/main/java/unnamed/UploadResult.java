package unnamed;

/** The uploader's success reply: {secret, url}. */
public class UploadResult {
    private String secret;
    private String url;

    public String getSecret() {
        return secret;
    }

    public String getUrl() {
        return url;
    }
}
