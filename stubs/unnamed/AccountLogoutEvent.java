// Stand-in for the maker's account SDK event AccountLogoutEvent (not served).
package unnamed;

public class AccountLogoutEvent {
}
