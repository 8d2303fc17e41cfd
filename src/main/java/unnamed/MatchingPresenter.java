/*
 * Drives a matching screen. start() checks the cached time-limit config and the network, then asks
 * ThemeDataManager to join a match, while an inner EventBus subscriber receives tag lists, state
 * codes and match results. A result is held until at least three seconds after start, then shown
 * unless the peer cancelled in the meantime, in which case matching restarts. matchState,
 * matching, autoMatch, peerId and the tag fields are shared between the view-facing methods, the
 * network callbacks and the subscriber. The constructor assigns the view before registering the
 * subscriber, so events can already call it.
 */
package unnamed;

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.webcam.entity.RtvOperationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchingPresenter implements MatchContract.MatchPresenter {

    private static final String TAG = "MatchingPresenter";

    private final MatchEventSubscriber mEventSubscriber;

    private final ThemeDataManager repository;

    private MatchContract.MatchView view;

    /**
     * 0 after endMatch or IntCodeEvent type 2, 1 once showRtvOperation shows a result, 2 after
     * stop(); isActive and endMatch branch on it.
     */
    private int matchState = 0;
    /**
     * tagList, matchTag and currentUser are filled together by a MatchUserEvent of type 0;
     * dismissDialog2 reads and clears tagList, and onUsersLoaded sends currentUser's id and
     * matchTag.
     */
    private List<LikeTag> tagList;
    private UserEntity currentUser;
    private String matchTag;
    private long matchStartTime;

    private MatchStateListener mListener;
    /**
     * matching is true from start() until a result is shown or quitMatch runs; autoMatch decides
     * whether endMatch calls showMatchEmpty.
     */
    private boolean matching;
    private boolean autoMatch = true;

    public void setListener(MatchStateListener listener) {
        mListener = listener;
    }

    @Override
    public void showSearching() {
        if (GuideStateStore.isShown(UserManager.getInstance().getUserId())) {
            showMatchEmpty();
        }
    }

    @Override
    public void start() {
        // When checkTimeLimit refuses, nothing changes here because it has already shown the
        // reason; matchStartTime is the base of the three-second delay in the result handler.
        if (checkTimeLimit()) {
            matching = true;
            autoMatch = true;
            matchStartTime = System.currentTimeMillis();
            // When offline, isNetworkAvailable itself tells the view to cancel, but matching stays
            // true.
            if (isNetworkAvailable()) {
                FileLogger.error(TAG, "start matching ");
                repository.joinMatch(UserManager.getInstance().getAccessToken(), new ResultProgressCallback.WeakResultProgressCallback<
                        String>(matchCallback));
            }
        }

    }

    /**
     * Returns true when the config is present and unlimited, or is limited with some item inside
     * both its date range and its clock window right now; otherwise it shows a reason and returns
     * false.
     */
    private boolean checkTimeLimit() {
        boolean canNoPriorityStart = true;

        TimeLimitInfo limitInfo = TimeLimitHelper.getTimeLimitInfo();
        if (limitInfo == null) {
            // 取不到限时配置时不让开启
            view.showTimeLimitNotOpen();
            canNoPriorityStart = false;
        } else {
            if (limitInfo.isLimited()) {
                List<TimeLimitInfo.TimeLimitItem> limitItems = limitInfo.getItems();
                StringBuilder limitStringBuilder = new StringBuilder();
                int limitedCount = 0;
                boolean hasActiveLimit = false;
                // TimeLimitInfo leaves items null when none parse: no open window then.
                int size = limitItems == null ? 0 : limitItems.size();
                // Items inside their date range but outside their clock window are listed as
                // start~end, two per line: three such windows A, B, C give "A / B", a newline,
                // then "C".
                for (int i = 0; i < size; i++) {
                    TimeLimitInfo.TimeLimitItem item = limitItems.get(i);
                    if (TimeLimitHelper.isWithinDateRange(item, TimeUtils.getServerTimeMillis())) {
                        if (TimeLimitHelper.isWithinTimeRange(item, TimeUtils.getServerTimeMillis())) {
                            // The first window open right now ends the scan, and any text
                            // collected so far is discarded.
                            return canNoPriorityStart;
                        } else {
                            limitedCount++;
                            boolean needNextLine = limitedCount % 2 == 0;
                            if (needNextLine) {
                                limitStringBuilder.append(" / ");
                            }
                            limitStringBuilder.append(item.getStartTime()).append("~").append(item.getEndTime());
                            if (needNextLine) {
                                limitStringBuilder.append("\n");
                            }
                            hasActiveLimit = true;
                        }
                    }
                }

                if (hasActiveLimit) {
                    view.showError(limitStringBuilder.toString());
                } else {
                    // No item inside its date range means no window today, so the not-open message
                    // is shown instead of a list.
                    view.showTimeLimitNotOpen();
                }

                canNoPriorityStart = false;
            }
        }

        return canNoPriorityStart;
    }

    public void showRtvOperation(RtvOperationEntity entity) {

        FileLogger.debug(TAG, "handleMatchResult");
        // Only a result that arrives while matching is shown; clearing matching afterwards makes a
        // duplicate result a no-op.
        if (matching) {
            matchState = 1;
            notifyListener(false);
            view.showRtvOperation(entity);
            matching = false;
        }
    }

    public void quitMatch() {
        matching = false;
        // Resets peerId, which operation 7 cancel events are compared against.
        peerId = "";
        // quitCallback only logs, so a failed quit is neither retried nor reported to the view.
        repository.quitMatch(UserManager.getInstance().getAccessToken(), new ResultCallback.WeakResultCallback(quitCallback));
    }

    @Override
    public void stop() {
        // cancelMatch runs first; setting state 2 afterwards makes the next isActive call run
        // endMatch.
        cancelMatch();
        matchState = 2;
        notifyListener(false);
        view.stop();
    }

    @Override
    public void onMatchRequested() {

        // After this, no MatchUserEvent, IntCodeEvent or MatchRtvEvent reaches the presenter, so
        // results and state resets are no longer handled.
        mEventSubscriber.unregister();
    }

    /**
     * Returns true when it handled the call: the guide is showing, state 2 ends the match, or
     * state 1 posts IntCodeEvent 3; state 0 returns false.
     */
    public boolean isActive() {

        boolean hasOp = ThemeGuide.isShowing();
        if (!hasOp) {
            if (matchState == 2) {
                endMatch();
                hasOp = true;

            } else if (matchState == 1) {
                // Type 3 falls to the default branch of this class's own subscriber, so only other
                // bus subscribers act on it.
                EventBus.getDefault().post(IntCodeEvent.create(3));
                hasOp = true;
            }
        }

        return hasOp;
    }

    public void notifyListener(boolean isDetached) {
        if (mListener != null) {
            mListener.onStateChanged(isDetached);
        }
    }

    @Override
    public void cancelMatch() {
        quitMatch();
        view.showSearching();
    }

    /**
     * Sets autoMatch, then returns early while the view is visible or active; otherwise the
     * pending tags are shown once, or the empty state is shown when there are no tags and state is
     * 0.
     */
    public void dismissDialog2() {
        FileLogger.debug(TAG, "showTagPopOrMatchIfNeeded");
        autoMatch = true;
        if (view.isVisibleToUser() || view.isActive()) {
            return;
        }

        if (tagList != null && tagList.size() > 0) {
            view.showUsers(selectTags(tagList), currentUser.getNickname());
            // Clearing the list makes the same tags show only once.
            tagList.clear();
            return;
        }

        if (matchState == 0) {
            showMatchEmpty();
            return;
        }
    }

    @Override
    public void onUsersLoaded(List<LikeTag> likeTags) {
        // Both outcomes of markTagsCallback post start(), so matching resumes whether or not the
        // tags were stored; offline, nothing is sent and matching does not resume here.
        if (isNetworkAvailable()) {
            // 提交选中的标签
            repository.markUser(UserManager.getInstance().getAccessToken(), currentUser.getUserId(), joinTags(likeTags), matchTag,
                    new ResultCallback.WeakResultCallback(markTagsCallback));
        }
    }

    private boolean isNetworkAvailable() {

        if (!NetworkUtils2.isNetworkConnected(ForegroundTracker.getInstance().getContext())) {
            view.cancelMatch();
            return false;
        }
        return true;
    }

    @Override
    public void release() {

        view.showMatchedUser(UserManager.getInstance().getUserId(), UserManager.getInstance().getScreenName());
    }

    public void showMatchEmpty() {
        view.release();
    }

    public void cancelAutoMatch() {
        // With autoMatch false, a later endMatch resets state without calling showMatchEmpty.
        autoMatch = false;
        quitMatch();
    }

    public MatchingPresenter(MatchContract.MatchView view, ThemeDataManager repository) {
        this.view = view;
        this.repository = repository;
        this.view.setPresenter(this);
        mEventSubscriber = new MatchEventSubscriber();
        // Registration delivers any sticky MatchUserEvent at once; onMatchRequested undoes it.
        mEventSubscriber.register();
    }

    /**
     * Joins tag ids with commas, e.g. ids 3, 7 and 9 give "3,7,9".
     */
    private String joinTags(List<LikeTag> likeTags) {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < likeTags.size(); i++) {
            LikeTag likeTag = likeTags.get(i);
            if (sb.length() == 0) {
                sb.append(likeTag.getId());
            } else {
                sb.append(",").append(likeTag.getId());
            }
        }
        return sb.toString();
    }

    /**
     * Splits tags into priority > 0 and the rest. If a group has at most six tags, all of them are
     * kept and shuffled tags from the other group fill up to 11, always leaving at least one out.
     * If both groups exceed six, five come from each. The result is sorted by ascending priority.
     */
    private List<LikeTag> selectTags(List<LikeTag> likeTags) {

        List<LikeTag> likeTag1 = new ArrayList<>();
        List<LikeTag> likeTag2 = new ArrayList<>();
        List<LikeTag> results = new ArrayList<>();
        for (int i = 0; i < likeTags.size(); i++) {
            LikeTag likeTag = likeTags.get(i);
            if (likeTag.getPriority() > 0) {
                likeTag1.add(likeTag);
            } else {
                likeTag2.add(likeTag);
            }
        }
        boolean merger1 = likeTag1.size() <= 6;
        boolean merger2 = likeTag2.size() <= 6;
        if (merger1) {
            results.addAll(likeTag1);
            Collections.shuffle(likeTag2);
            // Example: 4 priority tags and 20 others give size 12 - 4 - 1 = 7, below max 19, so 11
            // tags in all; with only 3 others max is 2, giving 6.
            int size = 12 - results.size() - 1;
            int max = Math.max(likeTag2.size() - 1, 0);
            if (size >= max) {
                size = max;
            }
            results.addAll(likeTag2.subList(0, size));
        } else if (merger2) {
            results.addAll(likeTag2);
            Collections.shuffle(likeTag1);
            int size = 12 - results.size() - 1;
            int max = Math.max(likeTag1.size() - 1, 0);
            if (size >= max) {
                size = max;
            }
            results.addAll(likeTag1.subList(0, size));
        } else {
            Collections.shuffle(likeTag1);
            int max = likeTag1.size() - 1;
            // Both groups exceed six here, so max is at least 6 and exactly five tags come from
            // each, ten in all.
            int size = 5;
            if (size >= max) {
                size = max;
            }
            results.addAll(likeTag1.subList(0, size));
            Collections.shuffle(likeTag2);
            max = likeTag2.size() - 1;
            size = 5;
            if (size >= max) {
                size = max;
            }
            results.addAll(likeTag2.subList(0, size));
        }

        // 排序
        Collections.sort(results, new Comparator<LikeTag>() {
            @Override
            public int compare(LikeTag o1, LikeTag o2) {
                return o1.getPriority() - o2.getPriority();
            }
        });

        return results;
    }

    private ResultProgressCallback<String> matchCallback = new ResultProgressCallback<String>() {
        @Override
        public void onSuccess(String response) {
            FileLogger.debug(TAG, "join match success" + response);
        }

        @Override
        public void onFailure(String errorMsg, int code) {
            // Only these two failure codes are handled and any other code is dropped; the view
            // calls are posted through ThreadPoolTaskExecutor.
            if (code == 3060003) {
                ThreadPoolTaskExecutor.getInstance().post(new ThreadPoolTaskExecutor.PriorityTask() {
                    @Override
                    public void doWork() {
                        view.dismissDialog2();
                    }
                });
            } else if (code == 3060006) {
                ThreadPoolTaskExecutor.getInstance().post(new ThreadPoolTaskExecutor.PriorityTask() {
                    @Override
                    public void doWork() {
                        view.showTimeLimitNotOpen();
                    }
                });

                // Refreshes the stored config, so the next checkTimeLimit sees the server's
                // current windows.
                String token = UserManager.getInstance().getAccessToken();
                TimeLimitHelper.fetchTimeLimit(token);
            }
        }
    };

    private ResultCallback<String> quitCallback = new ResultCallback<String>() {

        @Override
        public void onSuccess(String response) {
            FileLogger.debug(TAG, "quit match success" + response);
        }

        @Override
        public void onError(String errorMsg) {
            FileLogger.debug(TAG, "quit match failed" + errorMsg);
        }
    };

    private ResultCallback<String> markTagsCallback = new ResultCallback<String>() {
        @Override
        public void onSuccess(String response) {
            FileLogger.debug(TAG, "mark tags  success" + response);
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            });

        }

        @Override
        public void onError(String errorMsg) {
            FileLogger.debug(TAG, "mark tags failed" + errorMsg);
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            });
        }
    };

    private String peerId = "";
    private boolean peerCancelled;

    /**
     * The guard makes repeated end events reset only once: the listener gets true, the view
     * restarts, and the empty state shows if autoMatch is set.
     */
    private void endMatch() {

        if (matchState != 0) {
            matchState = 0;
            notifyListener(true);
            view.start();
            if (autoMatch) {
                showMatchEmpty();
            }
        }
    }

    public class MatchEventSubscriber extends BusRegistrant {

        private MatchEventSubscriber() {
        }

        /**
         * Because the subscription is sticky, the last MatchUserEvent posted before registration
         * is still delivered; only type 0 is used.
         */
        @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
        public void onEvent(MatchUserEvent event) {

            FileLogger.debug(TAG, "MatchActionEvent" + event.getType());

            switch (event.getType()) {
                case 0:
                    tagList = event.getUsers();
                    matchTag = event.getSessionId();
                    currentUser = event.getUser();
                    break;
                default:
                    break;

            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(IntCodeEvent event) {
            FileLogger.debug(TAG, "MatchActionEvent" + event.getType());

            switch (event.getType()) {
                case 0:
                    endMatch();
                    break;

                case 1:
                    endMatch();
                    break;

                // Unlike endMatch, this resets even when the state is already 0 and never calls
                // showMatchEmpty.
                case 2:
                    matchState = 0;
                    notifyListener(true);
                    view.start();
                    break;

                default:
                    break;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MatchRtvEvent rtvOperationHolder) {
            FileLogger.debug(TAG, "get result " + rtvOperationHolder.toString());

            final RtvOperationEntity entity = rtvOperationHolder.getOperation();
            if (entity != null) {
                switch (entity.getOperation()) {

                    case 1:
                        peerId = entity.getSessionId();
                        peerCancelled = false;
                        // A result is shown no sooner than 3000 ms after matchStartTime: arriving
                        // 1200 ms after start gives a delay of 1800 ms, and arriving at 5000 ms
                        // gives a negative delay, clamped to 0.
                        final long delay = 3000L - (System.currentTimeMillis() -
                                matchStartTime);

                        ThreadPoolTaskExecutor.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // An operation 7 for the same session during the delay sets
                                // peerCancelled; matching then restarts instead of showing the
                                // result.
                                if (peerCancelled) {
                                    FileLogger.debug(TAG, "peer cancel ,start matching again ");
                                    start();
                                } else {
                                    matchTag = "";
                                    showRtvOperation(entity);
                                }
                            }
                        }, delay <= 0 ? 0 : delay);
                        break;

                    case 7:
                        // Only a cancel for the pending session counts.
                        if (peerId.equals(entity.getSessionId())) {
                            peerCancelled = true;
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * notifyListener passes false when a result is shown or matching stops, and true when the
     * state returns to 0.
     */
    public interface MatchStateListener {

        void onStateChanged(boolean hasOp);
    }
}
