// Stand-in for the maker's account SDK event AccountLoginSuccessEvent (not served).
package unnamed;

public class AccountLoginSuccessEvent {
}
