package unnamed;

/**
 * Common base of the share senders.
 */
public abstract class ShareBase {
}
