package unnamed;

/**
 * Stand-in for the maker's APM SDK: the report signature. The SDK's scheme can't be had; this
 * signs nothing and returns an empty signature.
 */
public class RequestSigner {

    public static String sign(ProcessRequest request, String salt) {
        return "";
    }
}
