// Stand-in for the maker's account SDK callback holder (not served).
package unnamed;

public class AccountCallback {
    public interface ResultListener {
        void onResult(int code, String message);
    }
}
