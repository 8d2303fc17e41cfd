/*
 * Keeps the signed-in user's contacts in a process-wide singleton, with an in-memory cache keyed
 * by user id in front of the DbManager tables. Server calls go through ApiClient with the login
 * token as the Access-Token header and parse a JSON envelope in which error_code 0 means success.
 * Each outcome is reported by posting a ChangeEvent with a numeric code on the default EventBus
 * instead of returning a value. Friend-list sync pages through the server, then replaces both the
 * cache and the database. Pushed relation messages, whether delivered live or found by paging
 * unread session history, are turned into invitations and applied to users, invitations and
 * sessions.
 */
package unnamed;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.prirara.msg.db.entity.SessionEntity;
import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.protobuf.helper.EntityChangeEngine;
import com.prirara.msg.relation.entity.InvitationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactManager extends BaseManager2 {
    private static ContactManager instance;
    /**
     * Contacts by user id. It is filled from the database, from a finished friend-list sync, or by
     * cacheUser; a full sync replaces its whole content.
     */
    private LongSparseArray<UserEntity> userCache = new LongSparseArray<>();
    private Logger4 logger = LoggerFactory.getLogger(ContactManager.class);
    /**
     * True while a paged friend-list sync is in flight, so requestFriendList ignores further
     * calls. It is cleared when the sync completes or fails, or by resetRequesting.
     */
    private boolean requesting = false;
    /**
     * Collected history messages per session id. setUnreadSessions builds it before any history
     * request is sent, and historyCallback appends to it.
     */
    private LongSparseArray<List<ChatMessage2>> unreadMessages;

    /**
     * Receives each page of a session's history and appends the messages to that session's list.
     * While the server reports more, the next page is requested starting one past the last
     * message's seq (last seq 120 gives a request from 121, 50 at a time); otherwise the collected
     * list goes to sortAndUpdateLast. A null message list ends the chain with nothing done.
     */
    private ResponseCallback2<SessionMessagesRequest, SessionMessagesResponse> historyCallback = new ResponseCallback2<SessionMessagesRequest, SessionMessagesResponse>() {
        @Override
        public void onResult(boolean success, SessionMessagesRequest request, SessionMessagesResponse response) {
            List<ChatMessage2> messages = response.messages;
            if (messages != null) {
                List<ChatMessage2> tmp = unreadMessages.get(request.sessionId);
                if (tmp == null) {
                    tmp = new ArrayList<>();
                    unreadMessages.put(request.sessionId, tmp);
                }
                tmp.addAll(messages);

                if (response.hasMore) {
                    ChatMessage2 m = messages.get(messages.size() - 1);
                    long seq = m.getSeq();
                    new SessionMessagesRequest(request.sessionId, seq + 1, request.type, 50).enqueue(ContactManager.this.historyCallback);
                } else {
                    sortAndUpdateLast(tmp);
                }
            }
        }
    };

    /**
     * Double-checked creation: the unsynchronized test skips the lock once the instance exists,
     * and the second test inside the lock stops two threads that both saw null from each building
     * one.
     */
    public static ContactManager getInstance() {
        if (instance == null) {
            synchronized (ContactManager.class) {
                if (instance == null) {
                    instance = new ContactManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onStart() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onLogout() {

    }

    /**
     * Also true when the cache is empty but the database still holds contacts; it is the exact
     * opposite of hasCachedContacts.
     */
    public boolean isCacheEmpty() {
        return (userCache == null || userCache.size() == 0) ? true : false;
    }

    public void clearCache(){
        userCache.clear();
    }
    /**
     * 获取用户，先找缓存，找不到再去数据库找
     */
    public UserEntity getUser(long userId) {
        // A cache miss reads the database but does not store the result in userCache, so repeated
        // misses keep reading the database.
        UserEntity user = getCachedUser(userId);
        return (user == null) ? loadUserFromDb(userId) : user;
    }

    public UserEntity getCachedUser(long userId) {
        return userCache.get(userId);
    }

    private UserEntity loadUserFromDb(long userId) {
        return DbManager.getInstance().getUser(userId);
    }

    /**
     * 获取好友联系人列表，先取缓存，缓存不存在再去数据库取
     */
    public List<UserEntity> getContactList() {
        // Both branches return a new list, so callers may change it without touching the cache,
        // though the UserEntity objects are shared with it. When the cache is empty the database
        // is read, which also fills the cache.
        List<UserEntity> list;
        if (!isCacheEmpty()) {
            list = new ArrayList<UserEntity>();
            int size = userCache.size();
            for (int i = 0; i < size; i++) {
                UserEntity user = userCache.valueAt(i);
                list.add(user);
            }
        } else {
            list = loadContactsFromDb();
        }
        return list;
    }

    private boolean hasCachedContacts(){
        return (userCache != null && userCache.size() > 0) ? true : false;
    }

    /**
     * Warms the cache from the database only when the cache holds nothing; a partly filled cache
     * is left as it is.
     */
    public void loadContactsIfNeeded(){
        if(!hasCachedContacts()){
            loadContactsFromDb();
        }
    }

    /**
     * Copies every stored user into the returned list and into userCache. A null result from the
     * database gives an empty list and leaves the cache untouched. Cached users with the same id
     * are overwritten, and the others are kept.
     */
    private List<UserEntity> loadContactsFromDb(){
        List<UserEntity> list = new ArrayList<>();
        List<UserEntity> data = DbManager.getInstance().listUsers();
        if (data != null) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                UserEntity user = data.get(i);
                list.add(user);
                userCache.put(user.getUserId(), user);
            }
        }
        return list;
    }

    /**
     * 保存用户到数据库，并且用户更新到缓存
     */
    public void saveUser(UserEntity userEntity) {
        // A null user is ignored and no event is posted. Otherwise the user is stored through
        // cacheUser, and code 4099 is posted carrying it.
        if (userEntity != null) {
            cacheUser(userEntity);

            ChangeEvent changeEvent = ChangeEvent.create(4099);
            changeEvent.setUser(userEntity);
            dispatchEvent(changeEvent);
        }
    }

    /**
     * Sets the initial from the display name before saving, so both the database row and the
     * cached object carry it. The database write comes first, then the same object goes into the
     * cache, replacing any entry with that id.
     */
    private void cacheUser(UserEntity userEntity) {
        if (userEntity != null) {
            userEntity.setInitial(UserJsonParser.getDisplayName(userEntity));
            DbManager.getInstance().saveUser(userEntity);
            userCache.put(userEntity.getUserId(), userEntity);
        }
    }

    /**
     * 从服务器请求好友列表
     */
    public void requestFriendList() {
        // A second call while a sync runs returns at once with no event. The caller then gets only
        // the single 8193 or 8194 posted by the running sync.
        if(!requesting) {
            requesting = true;
            logger.logInfo("IMContactManger", "requestFriendList# ----- begin ----");
            // Accumulates users from every page by id, so a user repeated across pages keeps the
            // last copy. The sync starts with no cursor, 200 per page and friend_version -1.
            LongSparseArray<UserEntity> keyData = new LongSparseArray<>();
            int count = 200;
            long version = -1;
            String cursor = null;
            requestFriendPage(keyData, cursor, count, version);
        }
    }

    /**
     * Fetches one page and, from inside the success callback, calls itself with the server's
     * next_cursor, so pages are requested one after another and all share keyData. The cursor is
     * sent only when it is non-empty, and the same version is sent on every page.
     */
    private void requestFriendPage(final LongSparseArray<UserEntity> keyData, String cursor, final int count, final long version) {
        Map<String, String> headers = new HashMap<>();
        String token = LoginManager2.getInstance().getLoginToken();
        headers.put("Access-Token", token);

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(cursor)) {
            params.put("cursor", String.valueOf(cursor));
        }
        params.put("count", String.valueOf(count));
        params.put("friend_version", String.valueOf(version));

        ApiClient.getInstance().get(ApiUrls.friendListsUrl, headers, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    logger.logInfo("IMContactManger", "requestFriendList# ----- response ----");
                    JSONObject json = new JSONObject(response);
                    int errorCode = json.getInt("error_code");
                    if (errorCode == 0) {
                        JSONObject data = json.getJSONObject("data");
                        // Defaults to -1 when absent and is passed on as the server version to
                        // onFriendListComplete.
                        long v = data.optLong("friend_version", -1);

                        JSONArray userData = data.getJSONArray("items");
                        int len = userData.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject object = userData.getJSONObject(i);
                            UserEntity user = UserJsonParser.parseUser(object);
                            // Entries the parser rejects are skipped rather than failing the page.
                            if (user != null) {
                                keyData.put(user.getUserId(), user);
                            }
                        }

                        // getString throws if next_cursor is missing, which lands in the catch and
                        // fails the whole sync. An empty string ends paging.
                        String c = data.getString("next_cursor");
                        logger.logInfo("IMContactManger", "requestFriendList# ----- response ---- next_cursor=" + c);
                        if (TextUtils.isEmpty(c)) {
                            onFriendListComplete(keyData, version, v);
                        } else {
                            requestFriendPage(keyData, c, count, version);
                        }
                    } else {
                        // A non-zero error_code on any page discards everything gathered so far.
                        String errorMessage = json.optString("msg");
                        onFriendListFailed(keyData, errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFriendListFailed(keyData, null);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                onFriendListFailed(keyData, null);
            }
        });
    }

    //好友列表更新完成
    private void onFriendListComplete(LongSparseArray<UserEntity> keyData, long localVersion, long serverVersion) {
        int serverCount = keyData.size();
        logger.logInfo("IMContactManger", "onRequestFriendListComplete# serverData = " + serverCount);

        //先找出需要删除的联系人，删除后再把服务器返回的联系人进行本地化
        int size = userCache.size();
        for (int i = 0; i < size; i++) {
            UserEntity localUser = userCache.valueAt(i);
            long uid = localUser.getUserId();
            UserEntity serverUser = keyData.get(uid);
            if(serverUser == null){
                SessionManager.getInstance().deleteSession(localUser.getSessionKey());
            }
        }

        // Sized to the server count. This list is written to the database after clearUsers, so the
        // table ends up holding exactly the server set.
        List<UserEntity> data = new ArrayList<>(serverCount);
        userCache.clear();
        for (int i = 0; i < serverCount; i++) {
            UserEntity user = keyData.valueAt(i);
            data.add(user);
            userCache.put(user.getUserId(), user);

            //process session
            SessionEntity session = SessionManager.getInstance().getCachedSession(user.getSessionKey());
            if (session != null) {
                session.updateFromUser(user);
            }
        }
        DbManager.getInstance().clearUsers();
        DbManager.getInstance().saveUsers(data);
        keyData.clear();

        logger.logInfo("IMContactManger", "onRequestFriendListComplete# ----- end ----");
        keyData.clear();
        // 8193 is posted only once the cache and database already hold the new set. requesting is
        // cleared last so a new sync can start.
        ChangeEvent changeEvent = ChangeEvent.create(8193);
        dispatchEvent(changeEvent);
        requesting = false;
    }

    /**
     * Every failure path clears the partial pages, posts 8194 and frees the guard. The cache and
     * database keep their earlier content.
     */
    private void onFriendListFailed(LongSparseArray<UserEntity> keyData, String message) {
        keyData.clear();
        logger.logInfo("IMContactManger", "onRequestFriendListFailed#  " + message);
        ChangeEvent changeEvent = ChangeEvent.create(8194);
        dispatchEvent(changeEvent);
        requesting = false;
    }

    /**
     * 从服务器请求用户信息
     *
     * @param token  用户登录token
     * @param userId 用户id
     */
    public void requestUserInfo(String token, final long userId) {
        // The token comes from the caller rather than from LoginManager2. On success the parsed
        // user is posted with 4097 and the requested id as extra. A clone is written to the
        // database and cache only when a stored user with the returned peer id already exists, so
        // unknown users are reported without being saved. A server error, bad JSON and a network
        // failure all post 4098 with the id, and only the server error adds the message text.
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", token);

        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(userId));

        ApiClient.getInstance().get(ApiUrls.userShowUrl, headers, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int errorCode = json.getInt("error_code");
                    if (errorCode == 0) {
                        JSONObject data = json.getJSONObject("data");
                        UserEntity user = UserJsonParser.parseUser(data);
                        if (user != null) {
                            //process cached user
                            UserEntity cached = loadUserFromDb(user.getPeerId());
                            if(cached != null) {
                                cacheUser(user.cloneEntity());
                            }

                            //notify
                            ChangeEvent changeEvent = ChangeEvent.create(4097);
                            changeEvent.setUser(user);
                            changeEvent.setExtra(userId);
                            dispatchEvent(changeEvent);
                        }
                    } else {
                        ChangeEvent changeEvent = ChangeEvent.create(4098);
                        changeEvent.setExtra(userId);
                        changeEvent.setText(json.optString("msg"));
                        dispatchEvent(changeEvent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ChangeEvent changeEvent = ChangeEvent.create(4098);
                    changeEvent.setExtra(userId);
                    dispatchEvent(changeEvent);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                ChangeEvent changeEvent = ChangeEvent.create(4098);
                changeEvent.setExtra(userId);
                dispatchEvent(changeEvent);
            }
        });
    }

    //============================处理推送相关=========================================

    public void processMessage(ChatMessage2 message) {
        // Converts a pushed message to an invitation and applies it; a null message is ignored.
        if (message != null) {
            InvitationEntity invitationEntity = MessageConverter.toInvitationEntity(message);
            handleInvitation(invitationEntity);
        }
    }

    /**
     * Skips any invitation the database reports as already seen for this message id and peer. Type
     * 6 caches the invitation as a user, updates the invitation status and refreshes the session.
     * Type 1 stores the invitation and its session entry. Type 8 removes the peer from the
     * database and the cache. Types 6 and 8 are acknowledged to the server, type 1 is not, and
     * other types do nothing.
     */
    private void handleInvitation(InvitationEntity invitation) {
        int type = invitation.getSourceType();
        ChangeEvent changeEvent = null;
        if (!isInvitationHandled(invitation)) {
            if (type == 6) {//其他人接受了我的好友邀请

                //保存到用户到数据库
                UserEntity user = (UserEntity) invitation;
                cacheUser(user);
                DbManager.getInstance().updateInvitationStatus(user.getPeerId());

                //更新会话表
                SessionManager.getInstance().updateSessionFromUser(user);

                changeEvent = ChangeEvent.create(12290);
                changeEvent.setInvitation(invitation);
                ackRelation(invitation.getMsgId(), invitation.getPeerId());
            } else if (type == 1) {//其他人给我发送了一个好友邀请
                DbManager.getInstance().saveInvitation(invitation);

                //更新会话表
                SessionManager.getInstance().updateInvitationSession(invitation);

                changeEvent = ChangeEvent.create(12289);
                changeEvent.setInvitation(invitation);
            } else if (type == 8) {//其他人删除我
                FileLogger.debug("IMContactManger", "u are deleted by peer");
                long peerId = invitation.getPeerId();
                DbManager.getInstance().deleteUser(peerId);
                userCache.remove(peerId);

                // Posted directly with no user or extra attached, because changeEvent stays null
                // for this type and the shared block below does not run.
                dispatchEvent(ChangeEvent.create(12297));
                ackRelation(invitation.getMsgId(), invitation.getPeerId());
            }

            // For types 6 and 1 the event carries the invitation as its user and the peer id as
            // its extra.
            if (changeEvent != null) {
                changeEvent.setUser((UserEntity) invitation);
                changeEvent.setExtra(invitation.getPeerId());
                dispatchEvent(changeEvent);
            }
        }
    }

    /**
     * Fire-and-forget acknowledgement: the result is only logged, and a failed ack is not retried.
     */
    private void ackRelation(long msgId, long peerId) {
        RelationAckRequest request = new RelationAckRequest(peerId, msgId);
        request.enqueue(new ResponseCallback2<RelationAckRequest, RelationAckResponse>() {
            @Override
            public void onResult(boolean success, RelationAckRequest request, RelationAckResponse response) {
                FileLogger.debug("IMContactManger", "reqAckRelationInfo");
            }
        });
    }

    private boolean isInvitationHandled(InvitationEntity invitation) {
        return DbManager.getInstance().isInvitedSince(invitation.getMsgId(), invitation.getPeerId());
    }

    /**
     * Acknowledges in one batch request, passing 0 and the newest stored invitation message id.
     * Nothing is sent when that id is 0 or below.
     */
    public void ackAllRelations() {
        long msgId = DbManager.getInstance().getLatestInvitationMsgId();
        if (msgId > 0) {
            BatchRelationAckRequest request = new BatchRelationAckRequest(0, msgId);
            request.enqueue(new ResponseCallback2<BatchRelationAckRequest, BatchRelationAckResponse>() {
                @Override
                public void onResult(boolean success, BatchRelationAckRequest request, BatchRelationAckResponse response) {
                    FileLogger.debug("IMContactManger", "ack batch relationInfo " + success);

                }
            });
        }
    }

    /**
     * 请求添加好友
     */
    public void requestAddFriend(final long userId, String verifyMsg, int sourceType) {
        // Sends uid, verify_message and source_type. Success posts 8196 and every failure posts
        // 8197, both with the target id as extra; only a server error adds its msg text.
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", LoginManager2.getInstance().getLoginToken());

        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(userId));
        params.put("verify_message", verifyMsg);
        params.put("source_type", String.valueOf(sourceType));

        ApiClient.getInstance().post(ApiUrls.friendCreateUrl, headers, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int errorCode = json.getInt("error_code");
                    if (errorCode == 0) {
                        ChangeEvent changeEvent = ChangeEvent.create(8196);
                        changeEvent.setExtra(userId);
                        dispatchEvent(changeEvent);
                    } else {
                        ChangeEvent changeEvent = ChangeEvent.create(8197);
                        changeEvent.setExtra(userId);
                        changeEvent.setText(json.optString("msg"));
                        dispatchEvent(changeEvent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ChangeEvent changeEvent = ChangeEvent.create(8197);
                    changeEvent.setExtra(userId);
                    dispatchEvent(changeEvent);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ChangeEvent changeEvent = ChangeEvent.create(8197);
                changeEvent.setExtra(userId);
                dispatchEvent(changeEvent);
            }
        });
    }

    /**
     * Posts the uid to friendAcceptUrl. On success the returned peer is cached, the invitation
     * status for userId is updated, the session is refreshed when a peer was parsed, and 12291 is
     * posted with the peer. Error code 3030003 also updates the invitation status but posts 12292.
     * Other errors, bad JSON and network failures post 12292 too, with msg text only from a server
     * reply.
     */
    public void deleteFriend(final long userId) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", LoginManager2.getInstance().getLoginToken());

        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(userId));

        ApiClient.getInstance().post(ApiUrls.friendAcceptUrl, headers, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int errorCode = json.getInt("error_code");
                    if (errorCode == 0) {
                        JSONObject data = json.getJSONObject("data");
                        UserEntity peer = UserJsonParser.parseUser(data);

                        //缓存用户
                        cacheUser(peer);

                        //更改邀请函状体为已接受
                        DbManager.getInstance().updateInvitationStatus(userId);

                        //更新会话表
                        if (peer != null) {
                            SessionManager.getInstance().updateSessionFromUser(peer);
                        }

                        //通知界面
                        ChangeEvent changeEvent = ChangeEvent.create(12291);
                        changeEvent.setUser(peer);
                        dispatchEvent(changeEvent);
                    } else if (errorCode == 3030003) {//更新为已同意
                        DbManager.getInstance().updateInvitationStatus(userId);

                        ChangeEvent changeEvent = ChangeEvent.create(12292);
                        changeEvent.setText(json.optString("msg"));
                        dispatchEvent(changeEvent);
                    } else {
                        ChangeEvent changeEvent = ChangeEvent.create(12292);
                        changeEvent.setText(json.optString("msg"));
                        dispatchEvent(changeEvent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ChangeEvent changeEvent = ChangeEvent.create(12292);
                    dispatchEvent(changeEvent);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ChangeEvent changeEvent = ChangeEvent.create(12292);
                dispatchEvent(changeEvent);
            }
        });
    }

    /**
     * Counted in the database on every call rather than cached.
     */
    public int getUnreadCount() {
        return DbManager.getInstance().countUnreadInvitations();
    }

     public List<InvitationEntity> getInvitations() {
        return DbManager.getInstance().listPendingInvitations();
    }

    /**
     * Null or empty input changes nothing and keeps any earlier map. Otherwise a fresh map
     * replaces the old one before requests go out. Each session's history is requested from its
     * seq, with type 0 and 50 per page, and historyCallback then fills the map.
     */
    public void setUnreadSessions(List<UnreadSession> unreadSessions){
        if(unreadSessions != null && unreadSessions.size() != 0){
            unreadMessages = new LongSparseArray<>(unreadSessions.size());
            for(UnreadSession session : unreadSessions){
                FileLogger.debug("IMContactManger", "unread session " + session.toString());

                new SessionMessagesRequest(session.sessionId, session.seq, 0, 50).enqueue(historyCallback);
            }
        }
    }

    /**
     * Sorts ascending by seq (seq 3, 9, 5 becomes 3, 5, 9) and processes only the highest one; a
     * null or empty list does nothing. Earlier messages stay in the list without being processed.
     */
    private void sortAndUpdateLast(List<ChatMessage2> unreadMessages){
        if (unreadMessages != null && unreadMessages.size() > 0) {
            Collections.sort(unreadMessages, new Comparator(){
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareSeq((ChatMessage2)lhs, (ChatMessage2)rhs);
                }

                public int compareSeq(ChatMessage2 lhs, ChatMessage2 rhs) {
                    long seq1 = lhs.getSeq();
                    long seq2 = rhs.getSeq();
                    // Compares explicitly rather than subtracting, since the difference of two
                    // longs cast to int could have the wrong sign.
                    return seq1 < seq2 ? -1 : (seq1 == seq2 ? 0 : 1);
                }

            });

            ChatMessage2 message = unreadMessages.get(unreadMessages.size() - 1);
            ContactManager.getInstance().processMessage(message);
        }
    }

    /**
     * Uses the caller's token. On success the session key is derived from userId and 0, and the
     * user and session are removed from the database, the session manager and the cache before
     * 12294 is posted. Error 3030016 posts 12296 and changes nothing locally. Other errors, bad
     * JSON and network failures post 12295.
     */
    public void removeContact(final String token,final long userId){
        Map<String,String> header = new HashMap<>();
        header.put("Access-Token",token);

        Map<String,String> params = new HashMap<>();
        params.put("uid",String.valueOf(userId));

        ApiClient.getInstance().post(ApiUrls.friendDeleteUrl, header, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int errorCode = json.getInt("error_code");
                    if(errorCode == 0) {
                        String sessionKey = EntityChangeEngine.getSessionKey(userId, 0);
                        DbManager.getInstance().removeUserAndSession(userId, sessionKey);
                        SessionManager.getInstance().removeLocalSession(sessionKey);
                        userCache.remove(userId);

                        ChangeEvent changeEvent = ChangeEvent.create(12294);
                        dispatchEvent(changeEvent);
                    }else if(errorCode == 3030016){
                        ChangeEvent changeEvent = ChangeEvent.create(12296);
                        dispatchEvent(changeEvent);
                    } else{
                        ChangeEvent changeEvent = ChangeEvent.create(12295);
                        dispatchEvent(changeEvent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ChangeEvent changeEvent = ChangeEvent.create(12295);
                    dispatchEvent(changeEvent);
                }

            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ChangeEvent changeEvent = ChangeEvent.create(12295);
                dispatchEvent(changeEvent);
            }
        });

    }

    /**
     * Every outcome in this class reaches listeners only through this post to the default
     * EventBus; callers get no return value.
     */
    private void dispatchEvent(ChangeEvent changeEvent) {
        EventBus.getDefault().post(changeEvent);
    }

    //重置请求状态，使能重新从服务器获取列表
    public void resetRequesting() {
        // Lets a new sync start even if an earlier one is still running or its callback never
        // arrived. A late callback from the old sync still completes or fails on its own keyData.
        requesting = false;
    }
}
