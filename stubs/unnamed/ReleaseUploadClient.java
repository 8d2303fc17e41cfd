// Stand-in for the maker's analytics SDK release upload client (not served).
package unnamed;

public class ReleaseUploadClient extends UploadClient {
}
