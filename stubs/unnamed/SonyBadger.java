// Stand-in for the maker's launcher-badge library's Sony badger (not served): no launcher of its
// own here, so it hands on to the default badge broadcast.
package unnamed;

public class SonyBadger extends DefaultBadger {
}
