/*
 * Screen where a new user enters a name and picks a birthday, shown together with a constellation
 * text, before submitting. The fragment is a passive view: it keeps the chosen Date and hands name
 * and birthday to presenter.submitRegister from the next button, and the presenter calls back the
 * show, hide and navigate methods. setPresenter must run before the view is created, because
 * onViewCreated calls presenter.start right after wiring the views. The back key is consumed, so
 * the page cannot be left that way.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.widget.UnderLineEditText;
import com.renvozo.uue.app.home.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 注册完善信息Fragment
 */
public class RegisterFragment extends BaseFragment implements
        RegisterContract.View {

    private RegisterContract.Presenter presenter;

    private UnderLineEditText nameInput;
    private TextView birthdayView;
    private TextView constellationView;
    private Button nextButton;
    private View containerLayout;
    private RelativeLayout topIconLayout;
    /**
     * Stays null until the user confirms a date in the picker; the presenter treats null as a
     * missing birthday.
     */
    private Date birthday;
    /**
     * Built lazily on the first tap and then reused, so its range and default date are fixed at
     * that moment.
     */
    private DatePickerView datePicker;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupViews();
        bindListeners();
        presenter.start();

        // Logged each time the view is created, so a recreated view logs the page again.
        RegisterStatistics.logRegisterPageView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back presses so the user cannot leave registration with the back key; other
        // keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        initTopBar();
        topIconLayout = (RelativeLayout) findViewById(R.id.register_top_icon_rl);
        containerLayout = findViewById(R.id.register_container_ll);
        nameInput = (UnderLineEditText) findViewById(R.id.register_name_input_et);
        birthdayView = (TextView) findViewById(R.id.register_birthday_choose_tv);
        constellationView = (TextView) findViewById(R.id.register_constellations_input_et);
        nextButton = (Button) findViewById(R.id.register_next_btn);
    }

    private void setupViews() {
        // Caps the name at 18 characters, the same upper bound the presenter checks.
        nameInput.setMaxLength(18);

        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameInput, 0);

        int screenWidth = DisplayUtils.getScreenWidth(mContext);
        // The top area keeps a fixed ratio to the screen width: for a 1080 px wide screen, 1080 *
        // 0.587 = 633.96, which is cast down to 633 px.
        int topViewHeight = (int) (screenWidth * 0.587);
        // These params only take effect if the parent of the top layout is a LinearLayout.
        LinearLayout.LayoutParams topLlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, topViewHeight);
        topIconLayout.setLayoutParams(topLlp);
    }

    private void bindListeners() {
        nameInput.setOnTextChangeListener(new UnderLineEditText.OnTextChangeListener() {
            @Override
            public void onTextChange() {
                //do noting
            }

            @Override
            public void onClear() {
                //do noting
            }
        });

        birthdayView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Hides the keyboard first so it does not cover the picker, then opens the picker
                // on the current birthday, or on its default date if none is set.
                KeyboardUtils.hideSoftInput(mContext);
                showDatePicker(birthday);
            }
        });

        containerLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                KeyboardUtils.hideSoftInput(mContext);
            }
        });

        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The raw text is passed on; trimming and the length checks happen in the
                // presenter.
                String name = nameInput.getText().toString();
                presenter.submitRegister(mContext, name, birthday);
            }
        });
    }

    @Override
    public void onPresenterReady() {
        // do noting
    }

    @Override
    public void showNetworkError() {
        ToastUtils.showText(mContext, R.string.common_network_disable);
    }

    @Override
    public void showLoading() {
        showLoadingDialog(mContext, mContext.getResources().getString(R.string.loading), false);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showNameEmptyError() {
        ToastUtils.showLongText(mContext, R.string.register_name_input_empty);
    }

    @Override
    public void showNameIllegalError() {
        ToastUtils.showLongText(mContext, R.string.register_name_input_illegal);
    }

    @Override
    public void showBirthdayEmptyError() {
        ToastUtils.showLongText(mContext, R.string.register_birthday_input_empty);
    }

    @Override
    public void showGenderEmptyError() {
        ToastUtils.showLongText(mContext, R.string.register_gender_input_empty);
    }

    @Override
    public void showError(String error) {
        ToastUtils.showLongToast(mContext, error);
    }

    @Override
    public void navigateToMain() {
        // 跳转首页
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("extra_from_register", true);
        startActivity(intent);
        finishActivity();
    }

    @Override
    public void showRequestFailed() {
        ToastUtils.showText(mContext, R.string.common_request_failed);
    }

    /**
     * 展示生日选择器
     *
     * @param date 当前生日
     */
    private void showDatePicker(Date date) {
        // Only the first call builds the picker and later calls reuse it, so the end of the range
        // stays at the time of that first call.
        if (datePicker == null) {
            // 默认选中2000年的当前月日
            Calendar currentCalendar = Calendar.getInstance();
            // Keeps today's month and day but sets the year to 2000; the time of day stays as it
            // is now.
            currentCalendar.set(2000, currentCalendar.get(Calendar.MONTH),
                    currentCalendar.get(Calendar.DAY_OF_MONTH));

            //时间范围
            Calendar startDate = Calendar.getInstance();
            // Calendar months are zero-based, so 0 means the first month and the range starts at
            // the first day of 1910.
            startDate.set(1910, 0, 1);
            // Left at the current moment, so no birthday after the time the picker is built can be
            // chosen.
            Calendar endDate = Calendar.getInstance();

            final int submitCancelColor = mContext.getResources()
                    .getColor(R.color.primary_theme_blue);

            datePicker = new DatePickerView.PickerBuilder(mContext,
                    new DatePickerView.OnDateSelectListener() {
                        @Override
                        public void onDateSelect(Date date, View v) {
                            // The value returned by DateCheckUtils.checkDate, not the raw pick, is
                            // stored and then displayed.
                            birthday = DateCheckUtils.checkDate(date);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            String birthdayStr = dateFormat.format(birthday);
                            birthdayView.setText(birthdayStr);

                            showBirthdayText(birthday);
                        }
                    })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setLabels("", "", "", "", "", "")
                    .setDate(currentCalendar)
                    .setRangeDate(startDate, endDate)
                    .setGravity(Gravity.CENTER)
                    .setSubmitColor(submitCancelColor)
                    .setCancelColor(submitCancelColor)
                    .setDividerColor(submitCancelColor)
                    .build();
        }

        // Only a chosen birthday moves the picker; with none, no date is set here.
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            datePicker.setDate(calendar);
        }

        datePicker.show();
    }

    private void showBirthdayText(Date date) {
        // Replaces the constellation field with the text that DateUtils derives from the date.
        String constellation = DateUtils.getConstellation(mContext, date);
        constellationView.setText(constellation);
    }
}
