// Stand-in for the maker's analytics SDK debug upload client (not served).
package unnamed;

public class DebugUploadClient extends UploadClient {
}
