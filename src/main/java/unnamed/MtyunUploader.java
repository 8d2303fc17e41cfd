package unnamed;

/**
 * The "mtyun" (backup) line of an upload token: a form upload to the token's url.
 */
public class MtyunUploader extends MtUploader {

    private MtyunUploader(String url) {
        super(url);
    }

    public static MtyunUploader create(String url) {
        return new MtyunUploader(url);
    }
}
