/*
 * Shows the current user's profile: avatar, nickname, gender, birthday with constellation, and
 * received like-tags. It also acts as the View half of MyProfileContract. Setup first draws the
 * user from the fragment arguments, then calls presenter.start, which may later push fresh data
 * through showUserInfo, showLikeTags or showNoLikeTags. Row clicks go to the presenter, which
 * answers by calling the navigate or picker methods here. A birthday chosen in the lazily built
 * date picker goes back through presenter.updateBirthday and returns as showUpdateSuccess or
 * showError. The user field is replaced from UserManager on every resume and by the successful
 * birthday update.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.me.changegender.activity.ChangeGenderActivity;
import com.renvozo.uue.app.me.changenickname.activity.ChangeNicknameActivity;
import com.renvozo.uue.app.uavatar.modeling.UAvatarModelingActivity;
import com.renvozo.uue.app.uavatar.preview.UAvatarPreviewActivity;
import com.renvozo.uue.baseui.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyProfileFragment extends BaseFragment implements MyProfileContract.View {

    /**
     * Must be set through setPresenter before onActivityCreated runs, because that method calls
     * presenter.start without a null check.
     */
    private MyProfileContract.Presenter presenter;

    /**
     * Built on the first showBirthdayPicker call and reused afterwards, with only its shown date
     * reset each time.
     */
    private DatePickerView datePicker;

    // 头像
    private ImageView avatarView;
    // 昵称
    private RelativeLayout nicknameRow;
    private TextView nicknameText;
    private TextView genderText;
    // 性别
    private RelativeLayout genderRow;
    // 生日
    private RelativeLayout birthdayRow;
    private TextView constellationText;

    // 重置形象
    private RelativeLayout resetImageRow;
    // 喜欢
    private TextView noLikesText;
    private TagFlowLayout likeTagLayout;
    private LikeTagAdapter likeTagAdapter;

    /**
     * Starts as the user from the arguments. onResume and showUpdateSuccess replace it, and the
     * birthday picker compares against its current birthday.
     */
    private UserEntity user;

    public static MyProfileFragment newInstance(UserEntity user) {
        MyProfileFragment myProfileFragment = new MyProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        myProfileFragment.setArguments(args);
        return myProfileFragment;
    }

    @Override
    public void setPresenter(MyProfileContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(MyProfileContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            user = args.getParcelable("user");
            if (user == null) {
                throw new IllegalArgumentException("User Entity is NULL!");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile, container, false /* attach to root */);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: views are found first, then setupProfileInfo uses them and creates
        // likeTagAdapter, and only then does presenter.start run. The tag callback from start
        // calls likeTagAdapter.setTags, which would fail if the adapter did not exist yet.
        super.onActivityCreated(savedInstanceState);

        initViews();

        initPlaceholder();
        setupProfileInfo();
        bindClickListeners();

        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, including the first, and refreshes only the nickname and gender
        // text. Values edited on the nickname or gender screens show here once UserManager holds
        // them.
        user = UserManager.getInstance().getUserEntity();
        nicknameText.setText(user.getNickname());
        genderText.setText(GenderUtils.getGenderText(mContext, user.getGender()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        initTopBar();

        avatarView = (ImageView) findViewById(R.id.my_profile_avatar_iv);
        nicknameRow = (RelativeLayout) findViewById(R.id.my_profile_nickname_rl);
        nicknameText = (TextView) findViewById(R.id.my_profile_nickname_tv);
        genderText = (TextView) findViewById(R.id.my_profile_gender_tv);
        genderRow = (RelativeLayout) findViewById(R.id.my_profile_gender_rl);
        birthdayRow = (RelativeLayout) findViewById(R.id.my_profile_birthday_rl);
        constellationText = (TextView) findViewById(R.id.my_profile_birthday_constellation_tv);
        resetImageRow = (RelativeLayout) findViewById(R.id.my_profile_reset_image_rl);
        noLikesText = (TextView) findViewById(R.id.my_profile_likes_none_data_tv);
        likeTagLayout = (TagFlowLayout) findViewById(R.id.my_profile_likes_tfl);
    }

    private void initPlaceholder() {
    }

    private void setupProfileInfo() {
        setTopBarLeftTextViewIconWithIntrinsicSize(R.drawable.common_top_bar_left_icon);

        // The argument copy of the user is drawn at once, so the screen is filled before
        // loadUserInfo in the presenter returns.
        loadAvatar(user.getPeerKey());
        showNickname(user.getNickname());
        showGender(user.getGender());
        showBirthdayConstellation(user.getBirthday());

        // Starts with an empty list; tags arrive later through showLikeTags, which replaces the
        // adapter's contents.
        likeTagAdapter = new LikeTagAdapter(new ArrayList<LikeTag>(0));
        likeTagLayout.setAdapter(likeTagAdapter);
    }

    private void bindClickListeners() {
        setTopBarLeftContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finishActivity();
            }
        });

        avatarView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.onAvatarClick();
            }
        });
        nicknameRow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.onNicknameClick();
            }
        });
        birthdayRow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.onBirthdayClick();
            }
        });
        resetImageRow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.onResetAvatarClick();
            }
        });

        genderRow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.onGenderClick();
            }
        });
    }

    @Override
    public void showUserInfo(UserEntity user) {
        // Redraws the avatar, nickname, gender and birthday from the fetched user but does not
        // store it in the user field.
        String url = user.getPeerKey();
        String nickname = user.getNickname();
        Integer gender = user.getGender();
        Long birthday = user.getBirthday();
        loadAvatar(url);
        showNickname(nickname);
        showGender(gender);
        showBirthdayConstellation(birthday);
    }

    @Override
    public void showLikeTags(List<LikeTag> tags) {
        likeTagAdapter.setTags(tags);
        likeTagLayout.setVisibility(View.VISIBLE);
        noLikesText.setVisibility(View.GONE);
    }

    @Override
    public void showNoLikeTags() {
        likeTagLayout.setVisibility(View.GONE);
        noLikesText.setVisibility(View.VISIBLE);
    }

    @Override
    public void navigateToPreview() {
        Intent intent = new Intent();
        // The avatar model is rebuilt from the stored user's id and AR avatar value at click time.
        intent.putExtra("extra_uavatar_model",
                UserManager.getInstance().loadAvatar(user.getUserId(), user.getArAvatar()));
        intent.setClass(mContext, UAvatarPreviewActivity.class);
        startActivity(intent);
    }

    @Override
    public void navigateToChangeNickname() {
        Intent intent = new Intent(mContext, ChangeNicknameActivity.class);
        startActivity(intent);
    }

    @Override
    public void openBirthdayPicker() {
        // Uses the birthday of the user field, which showUpdateSuccess keeps current after a
        // change.
        showBirthdayPicker(new Date(user.getBirthday()));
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
    public void showUpdateSuccess(UserEntity user) {
        // Storing the returned user makes the next picker open on the new date and makes the
        // same-date check in onDateSelect compare against it.
        this.user = user;
        showBirthdayConstellation(user.getBirthday());
        showRemindDialog(mContext, true, mContext.getString(R.string.common_modify_success));
    }

    @Override
    public void showError(String errorMsg) {
        String finalMessage;
        // An empty or null message falls back to the generic "modify failed" string.
        if (TextUtils.isEmpty(errorMsg)) {
            finalMessage = mContext.getString(R.string.common_modify_failed);
        } else {
            finalMessage = errorMsg;
        }
        showRemindDialog(mContext, false, finalMessage);
    }

    @Override
    public void navigateToModeling(UAvatarEntity avatarModel) {
        Intent intent = new Intent();
        long userId = UserManager.getInstance().getUserId();
        String speakerId = AvatarPathUtils.getStyleFolderName(userId);

        intent.putExtra("extra_uavatar_model", avatarModel);
        // The value 2 is passed as extra_from to the modeling screen; the style folder name and
        // head image path are both derived from the logged-in user's id.
        intent.putExtra("extra_from", 2);
        intent.putExtra("extra_uavatar_style_folder_name", speakerId);
        intent.putExtra("extra_usr_head_path",
                AvatarPathUtils.getUserHeadPath(userId, avatarModel.getName()));
        intent.setClass(mContext, UAvatarModelingActivity.class);

        startActivity(intent);
    }

    @Override
    public void navigateToChangeGender() {
        Intent intent = new Intent(mContext, ChangeGenderActivity.class);
        startActivity(intent);
    }

    private void loadAvatar(String avatarUrl) {
        // A fixed suffix is appended to the stored URL before loading, and the image is cropped to
        // a circle.
        ImageLoader.withView(avatarView)
                .load(avatarUrl + "!thumbwebp400")
                .circleCrop()
                .into(avatarView);
    }

    private void showNickname(String nickname) {
        nicknameText.setText(nickname);
    }

    private void showGender(Integer gender) {
        genderText.setText(GenderUtils.getGenderText(mContext, gender));
    }

    private void showBirthdayConstellation(Long birthday) {
        // 显示生日和星座
        constellationText.setText(DateUtils.formatDate(birthday)
                + "  "
                + DateUtils.getConstellation(mContext, birthday));
    }

    private void showBirthdayPicker(Date birthday) {
        if (datePicker == null) {
            // The initial selection is the given birthday. The range runs from 1 January 1910
            // (Calendar month 0 is January) up to the moment the picker is first built.
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTime(birthday);
            // 设置选择器年月日限制
            Calendar startDate = Calendar.getInstance();
            // 设置选择器的最小可选日期
            startDate.set(1910, 0, 1);
            Calendar endDate = Calendar.getInstance();

            final int theme = mContext.getResources().getColor(R.color.primary_theme_blue);

            datePicker = new DatePickerView.PickerBuilder(mContext, new DatePickerView.OnDateSelectListener() {
                @Override
                public void onDateSelect(Date date, View v) {
                    // The picked date is passed through DateCheckUtils.checkDate first. An update
                    // is requested only when its millisecond time differs from the stored
                    // birthday, so confirming the same date sends nothing.
                    date = DateCheckUtils.checkDate(date);
                    if (user.getBirthday() != date.getTime()) {
                        presenter.updateBirthday(mContext, date);
                    }
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setLabels("", "", "", "", "", "")
                    .setDate(selectedDate)
                    .setRangeDate(startDate, endDate)
                    .setGravity(Gravity.CENTER)
                    .setTitleColor(theme)
                    .setSubmitColor(theme)
                    .setCancelColor(theme)
                    .build();
        }

        // For a reused picker this resets the shown date to the latest birthday, because the
        // builder's setDate ran only at creation.
        if (birthday != null) {
            Calendar defaultCalendar = Calendar.getInstance();
            defaultCalendar.setTime(birthday);
            datePicker.setDate(defaultCalendar);
        }
        datePicker.show();
    }
}
