// Stand-in for the maker's account SDK event AccountActivityFinishEvent (not served).
package unnamed;

public class AccountActivityFinishEvent {
}
