package unnamed;

/**
 * Told when the RTC engine refuses to join a call's channel (its negative return code). Set on
 * AgoraManager by the call presenters.
 */
public interface ChannelErrorListener {
    void onCreateChannelError(int code);
}
