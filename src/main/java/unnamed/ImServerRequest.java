package unnamed;

public class ImServerRequest extends Request {

    public final String url;

    public ImServerRequest() {
        super(0, 0, 0, false, 5);
        // Debug mode picks the pre-release endpoint, otherwise the production one. Both
        // constructors submit to queue 5.
        url = ImManager.getInstance().isDebug() ? "https://preapi.chat.example/im_server" : "https://api.chat.example/im_server";
    }

    /**
     * An explicit url bypasses the debug switch.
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
