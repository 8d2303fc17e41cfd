package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvozo.uue.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback: the user's text and an optional contact, sent to the server; the page closes once it
 * is sent.
 */
public class FeedbackFragment extends BaseFragment {
    private EditText contentEt;
    private EditText contactEt;

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTopBar();
        setTopBarTitle(R.string.feedback_title);
        setTopBarLeftTextViewIconWithIntrinsicSize(R.drawable.common_top_bar_left_icon);
        setTopBarLeftContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finishActivity();
            }
        });
        contentEt = (EditText) findViewById(R.id.feedback_content_et);
        contactEt = (EditText) findViewById(R.id.feedback_contact_et);
        findViewById(R.id.feedback_submit_btn).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        UserManager.submitFeedback(UserManager.getInstance().getAccessToken(), content,
                contactEt.getText().toString().trim(),
                new SuccessCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        final boolean sent = sent(result);
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext != null) {
                                    ToastUtils.showToast(mContext, mContext.getString(
                                            sent ? R.string.feedback_sent : R.string.feedback_failed));
                                    if (sent) {
                                        finishActivity();
                                    }
                                }
                            }
                        });
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(Exception exception) {
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext != null) {
                                    ToastUtils.showToast(mContext, mContext.getString(R.string.feedback_failed));
                                }
                            }
                        });
                    }
                });
    }

    private static boolean sent(String body) {
        try {
            return new JSONObject(body).getInt("error_code") == 0;
        } catch (JSONException e) {
            return false;
        }
    }
}
