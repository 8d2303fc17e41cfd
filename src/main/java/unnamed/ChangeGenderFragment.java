/*
 * Lets the user pick male or female and saves the pick to the account. After inflation,
 * onViewCreated looks up the views, marks the stored gender as selected, then binds clicks.
 * Tapping a row only moves the check icons and sets the gender field to "m" or "f". The top-bar
 * right button is enabled only when the pick differs from the stored gender. That button sends the
 * pick through UserManager.updateAccount behind a loading dialog, and success or a failed request
 * closes the activity.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.entity.MyUserEntity;

public class ChangeGenderFragment extends BaseFragment {
    private RelativeLayout maleLayout;
    private RelativeLayout femaleLayout;

    private ImageView maleStatusIcon;
    private ImageView femaleStatusIcon;

    /**
     * Holds "m" or "f" once a row is selected, and it is what the save button sends.
     * syncGenderSelection sets it before any listener is bound, so it is never null when the
     * button is clicked.
     */
    private String gender;

    public static ChangeGenderFragment newInstance() {
        return new ChangeGenderFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_changegender, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before syncGenderSelection, because the select methods write to the
        // icon views and would throw on null fields. Listeners are bound last, so no tap can
        // arrive before the first selection.
        initViews();
        initData();
        syncGenderSelection();
        bindListeners();

    }

    /**
     * Any stored value other than the male one, including an unset gender, shows female as
     * selected. If the stored value is neither male nor female, selectFemale finds no match and
     * leaves the save button enabled.
     */
    private void syncGenderSelection() {
        if (UserManager.getInstance().getGender() == Gender.Male.getValue()) {
            selectMale();
        } else {
            selectFemale();
        }
    }

    private void bindListeners() {
        setTopBarLeftContainerOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        femaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFemale();
            }
        });

        maleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMale();
            }
        });
        setTopBarRightContainerOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero remaining edits means the change is refused locally: a toast is shown and
                // the screen closes without any request.
                int times = UserManager.getInstance().getGenderEditableTimes();
                if (times == 0) {
                    ToastUtils.showText(mContext, R.string.register_gender_change_overtime);
                    finishActivity();
                }else{
                    // The network is checked before the request, so an offline tap only shows a
                    // toast and keeps the screen open for another try.
                    if (!NetworkUtils2.isNetworkAvailable(mContext)) {
                        ToastUtils.showText(mContext, R.string.common_network_disable);
                    } else {
                        showLoadingDialog(mContext, mContext.getResources().getString(R.string.loading), false);
                        // Only the gender argument is filled in; the other profile fields are
                        // passed as null or -1.
                        UserManager.updateAccount(UserManager.getInstance().getAccessToken(),
                                null, gender, null, null, -1, new ResultCallback<MyUserEntity>() {
                                    @Override
                                    public void onSuccess(MyUserEntity data) {
                                        // The callbacks hand the dialog work to
                                        // ThreadPoolTaskExecutor instead of touching views
                                        // directly inside the callback.
                                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissLoadingDialog();
                                                // On success the remind dialog closes the activity
                                                // when its timeout fires, not right away.
                                                showRemindDialog(mContext, true, mContext.getString(R
                                                        .string.common_modify_success), new RemindDialog
                                                        .TimeoutListener() {
                                                    @Override
                                                    public void onTimeout() {
                                                        finishActivity();
                                                    }
                                                });
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(final String error) {
                                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissLoadingDialog();
                                                String message = error;
                                                // An empty server message falls back to the generic
                                                // failure text in a timed dialog. A non-empty one is
                                                // shown as a toast, and the screen closes at once.
                                                if (TextUtils.isEmpty(message)) {
                                                    message = mContext.getString(R.string.common_modify_failed);
                                                    showRemindDialog(mContext, false, message, new RemindDialog
                                                            .TimeoutListener() {
                                                        @Override
                                                        public void onTimeout
                                                                () {
                                                            finishActivity();
                                                        }
                                                    });
                                                } else {
                                                    ToastUtils.showToast(mContext, message);
                                                    finishActivity();
                                                }
                                            }
                                        });
                                    }
                                }
                        );
                    }

                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the hosting activity and reports the key as handled, so the base
        // class never sees it; other keys go to super.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    private void initViews() {
        initTopBar();
        femaleLayout = (RelativeLayout) findViewById(R.id.femaleRl);
        maleLayout = (RelativeLayout) findViewById(R.id.maleRl);

        femaleStatusIcon = (ImageView) findViewById(R.id.female_select_status_iv);
        maleStatusIcon = (ImageView) findViewById(R.id.male_select_status_iv);
    }

    private void initData() {
    }


    /**
     * Moves the check icon to female and records "f". The save button is disabled when female
     * already matches the stored gender, so saving is possible only for a real change.
     */
    private void selectFemale() {
        maleStatusIcon.setImageResource(R.drawable.unselected_icon);
        femaleStatusIcon.setImageResource(R.drawable.selected_icon);
        gender = "f";
        if (UserManager.getInstance().getGender() == Gender.Female.getValue()) {
            setTopBarRightEnableWithTextColorChange(false);
        } else {
            setTopBarRightEnableWithTextColorChange(true);
        }
    }

    /**
     * Mirror of selectFemale for "m": the button is enabled only when the stored gender is not
     * male.
     */
    private void selectMale() {
        maleStatusIcon.setImageResource(R.drawable.selected_icon);
        femaleStatusIcon.setImageResource(R.drawable.unselected_icon);
        gender = "m";

        if (UserManager.getInstance().getGender() == Gender.Male.getValue()) {
            setTopBarRightEnableWithTextColorChange(false);
        } else {
            setTopBarRightEnableWithTextColorChange(true);

        }
    }
}
