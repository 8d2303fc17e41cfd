// Stand-in for the account SDK's event (not served): safety check passed on an account web page.
package unnamed;

public class SafetyVerifiedEvent {
    private final String type;

    public SafetyVerifiedEvent(String type) {
        this.type = type;
    }
}
