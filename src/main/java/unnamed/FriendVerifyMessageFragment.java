/*
 * Lets the user write a verification message and send a friend request to the user passed in the
 * arguments. The message box is prefilled with the current user's screen name and validated on
 * each edit. Sending checks length and network, shows a loading dialog and hands the request to
 * ContactManager. The outcome arrives later as a ChangeEvent on the EventBus, which this fragment
 * registers for in setupListeners and unregisters in onDestroy. Success shows a remind dialog that
 * finishes the activity when it times out.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.common.widget.NameEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 好友验证消息发送界面
 */

public class FriendVerifyMessageFragment extends BaseFragment {

    private UserEntity user;

    private NameEditText inputEditText;

    public FriendVerifyMessageFragment() {
    }

    public static FriendVerifyMessageFragment newInstance(UserEntity user) {
        FriendVerifyMessageFragment fragment = new FriendVerifyMessageFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("user", user);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A bundle without a user fails fast; when no bundle is present at all, the check is skipped
     * and user stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            user = arguments.getParcelable("user");
            if (user == null) {
                throw new IllegalArgumentException("User Entity is NULL!");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_verify_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupTopBar();
        setupListeners();

        // The keyboard is requested 300 ms after the view is created, posted on the input field
        // itself.
        inputEditText.postDelayed(new ThreadPoolTaskExecutor.PriorityTask() {

            @Override
            public void doWork() {
                KeyboardUtils.showKeyboard(mContext, inputEditText);
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Both handled branches first close the loading dialog opened by sendRequest.
     * SearchFriendPresenter2 also reacts to code 8196 while it is registered, so one success event
     * can update the search list as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeEvent event) {
        switch (event.getCode()) {
            // 好友请求发送成功
            case 8196:
                dismissLoading();
                showSentDialog();
                break;
            // 好友请求发送失败
            case 8197:
                dismissLoading();
                showSendResult(event.getText());
                break;
            default:
                break;
        }
    }

    private void initViews() {
        initTopBar();
        inputEditText = (NameEditText) findViewById(R.id.friend_verify_message_input_et);
    }

    /**
     * The length cap of 100 equals the upper bound in isValidMessage, and the cursor is moved to
     * the end of the prefilled text.
     */
    private void setupTopBar() {
        setTopBarLeftTextView(R.string.cancel);
        setTopBarRightTextView(R.string.send);

        inputEditText.setMaxLength(100);
        inputEditText.setText(mContext.getString(R.string.friend_verify_message_default_message_format,
                UserManager.getInstance().getScreenName()));
        inputEditText.setSelectionEnd();
    }

    /**
     * Registering here, before the send button is wired, ensures that the result event of any
     * request sent from this screen is received.
     */
    private void setupListeners() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setTopBarLeftContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                KeyboardUtils.hideKeyboard(mContext);
                finishActivity();
            }
        });
        setTopBarRightContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String msg = inputEditText.getText().toString();
                sendRequest(user.getUserId(), msg);
            }
        });

        inputEditText.setOnTextChangeListener(new NameEditText.OnTextChangeListener() {
            @Override
            public void onClear() {
            }

            @Override
            public void onTextChange() {
                updateSendButton(inputEditText.getText().toString());
            }
        });
    }

    /**
     * Runs on every text change and enables the send button only while isValidMessage accepts the
     * current text.
     */
    private void updateSendButton(String msg) {
        setTopBarRightEnableWithTextColorChange(isValidMessage(msg));
    }

    /**
     * An invalid message shows the length prompt without checking the network; a valid one with no
     * network shows a toast and sends nothing.
     */
    private void sendRequest(long userId, String msg) {
        if (isValidMessage(msg)) {
            if (!NetworkUtils2.isNetworkAvailable(mContext)) {
                showNetworkError();
            } else {
                showLoading();
                ContactManager.getInstance().requestAddFriend(userId, msg, 1);
            }
        } else {
            showLengthPrompt();
        }
    }

    /**
     * Valid means non-empty and, as StringUtils measures it, between 2 and 100 inclusive. A
     * one-character message fails and triggers the length prompt.
     */
    private boolean isValidMessage(String msg) {
        return !TextUtils.isEmpty(msg) && StringUtils.isLengthAtLeast(msg, 2)
                && StringUtils.isLengthAtMost(msg, 100);
    }

    private void showNetworkError() {
        ToastUtils.showText(mContext, R.string.common_network_disable);
    }

    private void showLoading() {
        showLoadingDialog(mContext, mContext.getResources().getString(R.string.loading), false);
    }

    private void dismissLoading() {
        dismissLoadingDialog();
    }

    private void showLengthPrompt() {
        ToastUtils.showLongToast(mContext, mContext.getString(R.string.friend_verify_message_text_limit_prompt,
                100));
    }

    /**
     * The remind dialog reports success, and the activity finishes when its timeout listener
     * fires.
     */
    private void showSentDialog() {
        showRemindDialog(mContext, true, mContext.getString(R.string.friend_verify_message_friend_request_sent), new RemindDialog.TimeoutListener() {

            @Override
            public void onTimeout() {
                finishActivity();
            }
        });
    }

    /**
     * An empty error text shows the generic failure dialog; a non-empty one is shown as a toast.
     */
    private void showSendResult(String text) {
        if (TextUtils.isEmpty(text)) {
            String errorMsg = mContext.getResources().getString(R.string.friend_verify_message_friend_request_send_failed);
            showRemindDialog(mContext, false, errorMsg);
        } else {
            ToastUtils.showToast(mContext, text);
        }
    }

}
