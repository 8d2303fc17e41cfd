package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Keeps track of what the user is busy with, so an incoming video call either opens its screen
 * or is answered "busy" (operation 5): a call in progress (its peer id, -1 when idle), the match
 * result page, and the avatar saving, modelling and photo-capture screens.
 */
public class CallTracker {

    private static final String TAG = "CallTracker";

    private static final CallTracker INSTANCE = new CallTracker();

    private Context context;
    private boolean active;
    private long peerId = -1;
    private long callStartedAt;
    private boolean callScreenVisible;
    private boolean matchResultShown;
    private boolean saving;
    private boolean modeling;
    private boolean takingPhoto;

    private CallTracker() {
    }

    public static CallTracker getInstance() {
        return INSTANCE;
    }

    /** The home avatar is built (or not); only then can a call be shown over it. */
    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The peer of the call in progress, -1 when no call is. */
    public synchronized void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    public void track(long peerId) {
        setPeerId(peerId);
    }

    /** A call screen starts. */
    public synchronized void start() {
        callStartedAt = System.currentTimeMillis();
    }

    public synchronized void onResume(Context context) {
        init(context);
        callScreenVisible = true;
    }

    public synchronized void onStop() {
        callScreenVisible = false;
    }

    public synchronized void onMatchResultShown() {
        matchResultShown = true;
    }

    public synchronized void onMatchResultClosed() {
        matchResultShown = false;
    }

    /** The avatar is being saved. */
    public synchronized void startCall() {
        saving = true;
    }

    public synchronized void endCall() {
        saving = false;
    }

    /** The avatar modelling screen is saving its figure. */
    public synchronized void begin() {
        modeling = true;
    }

    public synchronized void end() {
        modeling = false;
    }

    /** The photo capture screen is open. */
    public synchronized void onEnter() {
        takingPhoto = true;
    }

    public synchronized void onExit() {
        takingPhoto = false;
    }

    private synchronized boolean isBusy() {
        return peerId != -1 || matchResultShown || saving || modeling || takingPhoto;
    }

    /**
     * Opens the incoming call screen, or tells the caller this user is busy when another call,
     * the match result or an avatar screen is in progress.
     */
    public void showIncomingCall(Context context, Intent intent, long fromId, long toId,
                                 String channelName, String channelKey) {
        if (isBusy() && peerId != fromId) {
            FileLogger.info(TAG, "busy, incoming call from " + fromId + " answered busy", true);
            CallApi.getInstance().notifyBusy(fromId, toId, channelName, channelKey, 0);
            return;
        }
        context.startActivity(intent);
    }
}
