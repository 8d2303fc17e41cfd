/*
 * Hosts the one-to-one video call screen for two kinds of launch. createIntent carries a
 * UserEntity and a call type, and createWebcamIntent fixes type 2 and adds ids, channel name and
 * key, and the caller as JSON text. parseIntent fills videoCallType, userEntity and avatarEntity
 * and decides whether the intent is usable. onCreate then either redirects to MainActivity or sets
 * brightness, ringtone and vibration, attaches the fragment and builds a VideoCallPresenter whose
 * constructor depends on the type. onResume posts one event on the first resume of each instance.
 */
package com.renvozo.uue.app.videocall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.home.activity.MainActivity;
import com.renvozo.uue.unity.base.activity.BaseUnityActivity;

import org.json.JSONObject;

import unnamed.Assertions;
import unnamed.CallRingtonePlayer;
import unnamed.ContactManager;
import org.greenrobot.eventbus.EventBus;
import unnamed.IdBoundFragment;
import unnamed.UserJsonCodec;
import unnamed.UserManager;
import unnamed.VibratorHelper;
import unnamed.VideoCallFragment;
import unnamed.VideoCallPresenter;

public class VideoCallActivity extends BaseUnityActivity {

    private static final float SCREEN_BRIGHTNESS = 0.75f;
    // -1: no type read from the intent yet
    private int videoCallType = -1;
    /**
     * The peer of the call. For a normal call it comes from the intent. For type 2, onCreate
     * replaces it with the contact lookup or the JSON copy.
     */
    private UserEntity userEntity;
    private UAvatarEntity avatarEntity;

    /**
     * parseIntent requires both user and avatar for type 0, and only the avatar for any other
     * type.
     */
    public static Intent createIntent(Context context, UserEntity entity, int callType, UAvatarEntity avatarEntity) {
        Intent intent = new Intent(context, VideoCallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_video_call_entity", entity);
        bundle.putInt("intent_video_call_type", callType);
        bundle.putParcelable("extra_video_call_uavatar_entity", avatarEntity);
        intent.putExtra("extra_video_call_bundle", bundle);
        return intent;
    }

    /**
     * The JSON user is stored as its toString text, and onCreate parses it back with
     * UserJsonCodec. When it is null the key is left out.
     */
    public static Intent createWebcamIntent(Context context,
                                            long fromId, long toId, int agoraFromId,
                                            int agoraToId, int sessionType, String channelName,
                                            String channelKey, JSONObject userEntity, UAvatarEntity avatarEntity) {
        Intent intent = new Intent(context, VideoCallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("intent_video_call_type", 2);
        bundle.putLong("webcam_from_id", fromId);
        bundle.putLong("webcam_to_id", toId);
        bundle.putInt("webcam_agora_from_id", agoraFromId);
        bundle.putInt("webcam_agora_to_id", agoraToId);
        bundle.putInt("webcam_session_type", sessionType);
        bundle.putString("webcam_channel_name", channelName);
        bundle.putString("webcam_channel_key", channelKey);
        bundle.putParcelable("extra_video_call_uavatar_entity", avatarEntity);
        // Without this key, onCreate relies only on the contact lookup for the peer.
        if (null != userEntity) {
            String user = userEntity.toString();
            bundle.putString("webcam_from_user_entity", user);
        }
        intent.putExtra("extra_video_call_bundle", bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_video_call);

        // parseIntent must run first, because the fields it sets drive everything below.
        if (!parseIntent(getIntent())) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            setScreenBrightness(SCREEN_BRIGHTNESS);
            initServices();
            final long currentUserId = UserManager.getInstance().getUserId();
            // Read once here and passed to both presenter constructors.
            final boolean isVideoInvite2Voice = UserManager.getInstance().isVideoInviteVoice();
            FragmentManager fragmentManger = getSupportFragmentManager();
            VideoCallFragment videoCallFragment = (VideoCallFragment) fragmentManger.findFragmentById(R.id.video_call_container_fl);
            // Reuses a fragment restored after recreation instead of stacking a second one in the
            // container.
            if (videoCallFragment == null) {
                videoCallFragment = VideoCallFragment.newInstance(avatarEntity);
                fragmentManger.beginTransaction().add(R.id.video_call_container_fl, videoCallFragment, "VideoCallFragment").commit();
            }

            // 2: webcam call
            if (videoCallType == 2) {
                final Bundle bundle = getIntent().getBundleExtra("extra_video_call_bundle");
                // Missing webcam keys fall back to 0 for ids and null for the channel strings.
                final long webcamFromId = bundle.getLong("webcam_from_id", 0L);
                final long webcamToId = bundle.getLong("webcam_to_id", 0L);
                final int webcamAgoraFromId = bundle.getInt("webcam_agora_from_id", 0);
                final int webcamAgoraToId = bundle.getInt("webcam_agora_to_id", 0);
                final String channelName = bundle.getString("webcam_channel_name");
                final String channelKey = bundle.getString("webcam_channel_key");

                // A known contact wins. The intent's JSON copy is used only when the lookup
                // returns null and parsing yields a non-null user, so a cached contact is kept
                // even if JSON was sent.
                userEntity = ContactManager.getInstance().getUser(webcamFromId);
                final String userString = bundle.getString("webcam_from_user_entity");
                if (null != userString) {
                    final UserEntity tUserEntity = UserJsonCodec.fromJsonString(userString);
                    if (null != tUserEntity && null == userEntity) {
                        userEntity = tUserEntity;
                    }
                }
                // userEntity can still be null here if both the lookup and the JSON copy failed.
                new VideoCallPresenter(mContext, videoCallFragment,
                        currentUserId, userEntity, videoCallType, isVideoInvite2Voice, true,
                        webcamFromId, webcamToId, webcamAgoraFromId, webcamAgoraToId, channelName, channelKey);
            } else {
                // Besides the assertion, a null user is still guarded, so no presenter is created
                // in that case.
                Assertions.assertNotNull("user should not be null", userEntity);
                if (null != userEntity) {
                    new VideoCallPresenter(mContext,
                            videoCallFragment, currentUserId, userEntity, userEntity.getUserId(), videoCallType, isVideoInvite2Voice, true);
                }
            }
        }
    }

    /**
     * 解析Intent中的数据
     */
    private boolean parseIntent(Intent intent) {
        // With a null intent, flags stays 0 and videoCallType stays -1, so the else branch returns
        // false.
        int flags = 0;
        if (intent != null) {
            flags = intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;

            Bundle bundle = intent.getBundleExtra("extra_video_call_bundle");
            if (bundle != null) {
                // A bundle without this key counts as 0, a normal call.
                videoCallType = bundle.getInt("intent_video_call_type", 0);
                userEntity = bundle.getParcelable("extra_video_call_entity");
                avatarEntity = bundle.getParcelable("extra_video_call_uavatar_entity");
            }
        }
        // 0: normal call, needs both the user and the avatar
        if (videoCallType == 0) {
            // Example: type 0 with an avatar but no user returns false, and onCreate redirects to
            // MainActivity.
            return (null != avatarEntity && null != userEntity) && flags == 0;
        } else {
            // -1 means no bundle was read. Type 2 with an avatar and no user returns true, because
            // its user is resolved later in onCreate.
            return videoCallType != -1
                    && null != avatarEntity
                    && flags == 0;
        }
    }

    /**
     * An instance field, so every new activity instance, including a recreated one, posts again.
     */
    private boolean hasPostedStart = false;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on each return to the foreground, and this flag limits the post to the
        // first resume.
        if (!hasPostedStart) {
            EventBus.getDefault().post(new IdBoundFragment(2));
            hasPostedStart = true;
        }
    }

    @Override
    public void onBackPressed() {
        //屏蔽back键
    }

    /**
     * 设置屏幕亮度
     *
     * @param brightness 0~1.0 之间
     */
    private void setScreenBrightness(float brightness) {
        // Affects only this window. Failures are printed and ignored so setup continues.
        try {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.screenBrightness = brightness;
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化服务
     */
    protected void initServices() {
        // The singletons are initialized with the application context rather than the activity.
        Context ctx = mContext.getApplicationContext();
        CallRingtonePlayer.getInstance().init(ctx);

        // 初始化震动帮助类
        VibratorHelper.getInstance().init(ctx);
    }
}
