/*
 * Lets the user edit their nickname and send it to the server. The flow starts with the user
 * passed in the fragment arguments. onActivityCreated finds the input, fills it with the current
 * nickname, registers listeners and raises the keyboard. Each text change re-decides whether the
 * top-bar submit button is enabled. Tapping submit checks the trimmed text, then the network, and
 * then calls UserManager.updateAccount. The result comes back through onChangeSuccess or
 * onChangeFailed, which swap the loading dialog for a remind dialog; on success the dialog's
 * timeout closes the activity.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.entity.MyUserEntity;
import com.renvozo.uue.app.common.widget.NameEditText;

public class ChangeNicknameFragment extends BaseFragment {

    /**
     * Assigned in initViews, so every later step in onActivityCreated depends on initViews running
     * first.
     */
    private NameEditText nicknameInput;

    /**
     * Holds the nickname this screen compares against; it is read only from the arguments and is
     * never updated after a successful change.
     */
    private UserEntity user;

    public ChangeNicknameFragment() {
    }

    public static ChangeNicknameFragment newInstance(UserEntity user) {
        ChangeNicknameFragment fragment = new ChangeNicknameFragment();
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The check runs only when arguments exist, so a fragment made through newInstance with a
        // null user fails here instead of at the first nickname read.
        if (args != null) {
            user = args.getParcelable("user");
            if (user == null) {
                throw new IllegalArgumentException("User Entity is NULL!");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_nickname, container, false /* attach to root */);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        initTopBarContent();
        bindListeners();
        // Posting on the input view with a 300 ms delay asks for the keyboard a little after the
        // view is attached, not during onActivityCreated.
        nicknameInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(mContext, nicknameInput);
            }
        }, 300);
    }

    private void initViews() {
        initTopBar();

        nicknameInput = (NameEditText) findViewById(R.id.change_nickname_input_et);
    }

    private void initTopBarContent() {
        setTopBarLeftTextView(R.string.cancel);
        setTopBarRightTextView(R.string.change_nickname_submit);

        // The limit of 18 matches the upper bound used by both updateSubmitState and
        // isValidNickname.
        nicknameInput.setMaxLength(18);
        String nickname = user.getNickname();
        nicknameInput.setText(nickname);
        // Moves the cursor to the end of the prefilled name, for example to index 5 for a
        // five-character nickname.
        nicknameInput.setSelection(nickname.length());
        // Submit starts disabled because the field holds the unchanged nickname. The text listener
        // is only bound afterwards in bindListeners, so the setText above does not re-evaluate
        // this state.
        setTopBarRightEnableWithTextColorChange(false);
    }

    private void bindListeners() {
        setTopBarLeftContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finishActivity();
            }
        });
        setTopBarRightContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String rawNickname = nicknameInput.getText().toString();
                submitNickname(rawNickname);
            }
        });
        // onClear is left empty; clearing the text also changes it, and that change is what
        // updateSubmitState reacts to.
        nicknameInput.setOnTextChangeListener(new NameEditText.OnTextChangeListener() {
            @Override
            public void onClear() {
            }

            @Override
            public void onTextChange() {
                updateSubmitState(nicknameInput.getText().toString());
            }
        });
    }

    /**
     * Enables submit only when the trimmed text normalizes to something non-empty, differs from
     * the stored nickname, and has a display width from 2 to 18. For example, stored "Ann" and
     * input " Ann " trim to "Ann", so submit stays disabled.
     */
    private void updateSubmitState(String rawNickname) {
        String trimmedNickname = rawNickname.trim();
        if (TextUtils.isEmpty(NameUtils.normalizeName(trimmedNickname))
                || user.getNickname().equals(trimmedNickname)) {
            setTopBarRightEnableWithTextColorChange(false);
        } else {
            int displayWidth = StringUtils.getDisplayWidth(trimmedNickname);
            if (displayWidth > 18
                    || displayWidth < 2) {
                setTopBarRightEnableWithTextColorChange(false);
            } else {
                setTopBarRightEnableWithTextColorChange(true);
            }
        }
    }

    private void submitNickname(String rawNickname) {
        // The gate at submit time is isValidNickname, which bounds the length from 2 to 18 rather
        // than the display width used to enable the button.
        String trimmedNickname = rawNickname.trim();
        if (isValidNickname(trimmedNickname)) {
            if (!NetworkUtils2.isNetworkAvailable(mContext)) {
                showNetworkError();
            } else {
                requestNicknameChange(trimmedNickname);
            }
        } else {
            showInvalidNameHint();
        }
    }

    private void requestNicknameChange(String nickname) {
        showLoadingDialog(mContext, mContext.getResources().getString(R.string.loading), false);
        // Only the nickname is sent; the three null fields and the -1L birthday leave those other
        // fields out of this update.
        UserManager.updateAccount(UserManager.getInstance().getAccessToken(), nickname, null,
                null, null, -1L /* birthday */, new ResultCallback<MyUserEntity>() {
                    @Override
                    public void onSuccess(MyUserEntity response) {
                        onChangeSuccess();
                    }

                    @Override
                    public void onError(String msg) {
                        onChangeFailed(msg);
                    }
                });
    }

    private boolean isValidNickname(String nickname) {
        return !TextUtils.isEmpty(nickname)
                && StringUtils.isLengthAtLeast(nickname, 2)
                && StringUtils.isLengthAtMost(nickname, 18);
    }

    private void showInvalidNameHint() {
        ToastUtils.showLongText(mContext, R.string.register_name_input_hint);
    }

    private void showNetworkError() {
        ToastUtils.showText(mContext, R.string.common_network_disable);
    }

    /**
     * The message is final so the posted Runnable can read it. A null or empty server message
     * falls back to the generic "modify failed" string.
     */
    private void onChangeFailed(final String message) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                String finalMessage;
                if (TextUtils.isEmpty(message)) {
                    finalMessage = mContext.getString(R.string.common_modify_failed);
                } else {
                    finalMessage = message;
                }
                showRemindDialog(mContext, false, finalMessage);
            }
        });
    }

    /**
     * The success dialog's timeout listener closes the activity, so the screen stays up until that
     * dialog times out.
     */
    private void onChangeSuccess() {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                showRemindDialog(mContext, true, mContext.getString(R.string.common_modify_success),
                        new RemindDialog.TimeoutListener() {
                    @Override
                    public void onTimeout() {
                        finishActivity();
                    }
                });
            }
        });
    }
}
