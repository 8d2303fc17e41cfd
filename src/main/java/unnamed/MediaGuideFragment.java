package unnamed;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.login.activity.LoginActivity;

/**
 * The first-run guide: plays the guide video, then, when it ends or the user skips it (the skip
 * button or back), stores that the guide was shown and opens the login screen.
 */
public class MediaGuideFragment extends BaseFragment {
    private VideoView videoView;
    private boolean finished;

    public static MediaGuideFragment newInstance() {
        return new MediaGuideFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mediaguide, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        videoView = (VideoView) findViewById(R.id.mediaguide_video_vv);
        findViewById(R.id.mediaguide_skip_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGuide();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finishGuide();
            }
        });
        // A video that can't be played leaves the skip button as the way on.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/media_guide"));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!finished) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    /**
     * Back skips the guide; other keys are left to the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishGuide();
            return true;
        }
        return false;
    }

    private void finishGuide() {
        if (finished || getActivity() == null) {
            return;
        }
        finished = true;
        videoView.stopPlayback();
        CommonPreferences.setShowGuideVideo(false);
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finishActivity();
    }
}
