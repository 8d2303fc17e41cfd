/*
 * Hosts the screen for a random-match video call. createIntent packs the call entity, the avatar
 * and the matched user into one nested Bundle, and onCreate reads them back by the same keys. An
 * intent that is null or was relaunched from recent tasks sends the user to MainActivity instead.
 * A valid intent lets the screen show over the lock screen, sets brightness and initializes the
 * ringtone and vibration singletons. It then attaches the fragment at most once and hands it to a
 * MatchVideoCallPresenter with the call timeout.
 */
package com.renvozo.uue.app.videocall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;

import com.prirara.msg.webcam.entity.RtvOperationEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.home.activity.MainActivity;
import com.renvozo.uue.app.randomcall.data.entity.MatchUserEntity;
import com.renvozo.uue.unity.base.activity.BaseUnityActivity;

import unnamed.CallRingtonePlayer;
import unnamed.MatchVideoCallFragment;
import unnamed.MatchVideoCallPresenter;
import unnamed.ThemeDataManager;
import unnamed.UserManager;
import unnamed.VibratorHelper;

public class MatchVideoCallActivity extends BaseUnityActivity {

    private static final float SCREEN_BRIGHTNESS = 0.75f;

    /**
     * Each of the three extras may be null. They travel inside a single Bundle under
     * "extra_video_call_bundle", so onCreate must read the same inner keys.
     */
    public static Intent createIntent(Context context, RtvOperationEntity entity, UAvatarEntity avatarEntity, MatchUserEntity matchUserEntity) {
        Intent intent = new Intent(context, MatchVideoCallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_video_call_entity", entity);
        bundle.putParcelable("extra_video_call_uavatar_entity", avatarEntity);
        bundle.putParcelable("extra_match_video_call_user_info", matchUserEntity);
        intent.putExtra("extra_video_call_bundle", bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the call screen show above the keyguard and wake the display, for example when a
        // match arrives while the phone is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_video_call);

        Intent parseIntent = getIntent();
        // A null intent, or one reopened from recent tasks, goes to MainActivity and finishes, so
        // a stale call screen is not rebuilt.
        if (!isIntentValid(parseIntent)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            RtvOperationEntity rtvOperationEntity = null;
            UAvatarEntity uAvatarEntity = null;
            MatchUserEntity matchUserEntity = null;
            Bundle bundle = parseIntent.getBundleExtra("extra_video_call_bundle");
            // Without the bundle all three values stay null, so no new fragment is added and the
            // presenter gets a null call entity.
            if (bundle != null) {
                rtvOperationEntity = bundle.getParcelable("extra_video_call_entity");
                uAvatarEntity = bundle.getParcelable("extra_video_call_uavatar_entity");
                matchUserEntity = bundle.getParcelable("extra_match_video_call_user_info");
            }

            setScreenBrightness(SCREEN_BRIGHTNESS);
            initServices();
            FragmentManager fragmentManger = getSupportFragmentManager();
            // A fragment restored after recreation is found by container id and reused. A new one
            // is added only when there is none and an avatar exists, otherwise the presenter may
            // receive null.
            MatchVideoCallFragment videoCallFragment = (MatchVideoCallFragment) fragmentManger.findFragmentById(R.id.video_call_container_fl);
            if (videoCallFragment == null && uAvatarEntity != null) {
                videoCallFragment = MatchVideoCallFragment.newInstance(uAvatarEntity);
                fragmentManger.beginTransaction().add(R.id.video_call_container_fl, videoCallFragment, "VideoCallFragment").commit();
            }
            // The presenter is not kept here. Without match user info the timeout (in seconds)
            // falls back to 20.
            new MatchVideoCallPresenter(mContext,
                    UserManager.getInstance().getUserEntity(), videoCallFragment,
                    rtvOperationEntity, false, false, new ThemeDataManager(),
                    (matchUserEntity != null ? matchUserEntity.getCallTimeout() : 20L));
        }
    }

    /**
     * True only for a non-null intent whose FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY bit is clear.
     */
    private boolean isIntentValid(Intent intent) {
        return (null != intent) && ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0);
    }

    @Override
    public void onBackPressed() {
        //屏蔽back键
    }

    /**
     * Overrides brightness for this window only; 0.75 means 75% of full. Any exception is printed
     * and ignored, so the call screen still opens.
     */
    private void setScreenBrightness(float brightness) {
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
        // The singletons are initialized with the application context rather than the activity
        // itself.
        Context ctx = mContext.getApplicationContext();
        CallRingtonePlayer.getInstance().init(ctx);

        // 初始化震动帮助类
        VibratorHelper.getInstance().init(ctx);
    }
}
