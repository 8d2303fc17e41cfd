package unnamed;

public class ImServerRequest extends Request {

    public final String url;

    public ImServerRequest() {
        super(0, 0, 0, false, 5);
        // The route host comes from the setting (AppConfig2's im_host). Both constructors submit
        // to queue 5.
        url = ApiUrls.imServerUrl;
    }

    /**
     * An explicit url bypasses the setting.
     */
    public ImServerRequest(String url) {
        super(0, 0, 0, false, 5);
        this.url = url;
    }

    @Override
    public Response buildResponse(int resultCode, String errorMsg) {
        return buildImResponse(resultCode, errorMsg);
    }

    public ImServerResponse buildImResponse(int resultCode, String errorMsg) {
        // Responses built locally always have null settings.
        return new ImServerResponse(resultCode, errorMsg, null, this);
    }

}
