/*
 * Fragment that shows one matched user's profile and carries out the MatchResultView operations
 * for its presenter. The presenter must be set through setPresenter or bindPresenter before
 * onViewCreated. onViewCreated binds the views, zeroes the progress wheel, wires the change and
 * chat buttons to the presenter, then calls presenter.start(). Showing and closing are reported to
 * CallTracker, and onDestroy stops the presenter. Profile data arrives through showMatchUser,
 * which fills the text fields, a styled theme label and up to three tag chips.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.randomcall.data.entity.MatchUserEntity;
import com.renvozo.uue.app.videocall.widget.ProgressWheel;
import com.renvozo.uue.baseui.roundedImage.RoundedImageView;
import com.renvozo.uue.baseui.widget.DrawableCenterTextView;

import java.util.List;

public class MatchResultFragment extends BaseFragment implements MatchResultContract.MatchResultView {

    private static final String TAG = "MatchResultFragment";

    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView cityView;
    private TextView ageView;
    private TextView infoView;
    private TextView themeView;
    private TextView changeButton;
    private DrawableCenterTextView chatButton;
    private MatchResultContract.MatchResultPresenter presenter;
    private ProgressWheel progressWheel;
    private LinearLayout tagContainer;
    private LinearLayout profileContainer;

    public static MatchResultFragment newInstance(

    ) {
        // The argument bundle is empty; no arguments are read in this class.
        Bundle args = new Bundle();
        MatchResultFragment fragment = new MatchResultFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mathc_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FileLogger.debug(TAG, "onViewCreated");
        // Order matters here. Views must be bound before initProgress and bindClicks touch them,
        // and presenter.start() runs last so any call back into the view finds the widgets ready.
        // presenter is used without a null check, so it must already be set.
        bindViews();
        initProgress();
        bindClicks();
        presenter.start();
        // Paired with onMatchResultClosed in onDestroy.
        CallTracker.getInstance().onMatchResultShown();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogger.debug(TAG, "onDestroy");
        // The tracker hears about the close even when no presenter was bound; stop() runs only
        // when a presenter exists.
        CallTracker.getInstance().onMatchResultClosed();
        if (presenter != null) {
            presenter.stop();
        }
    }

    /**
     * Resolves every widget the other methods use; all of the view fields stay null until this
     * runs.
     */
    private void bindViews() {
        avatarView = (RoundedImageView) findViewById(R.id.match_result_avatar_rv);
        nameView = (TextView) findViewById(R.id.match_result_name_tv);
        cityView = (TextView) findViewById(R.id.match_result_city_tv);
        infoView = (TextView) findViewById(R.id.match_result_info_tv);
        profileContainer = (LinearLayout) findViewById(R.id.match_result_profile_ll);
        themeView = (TextView) findViewById(R.id.match_result_theme_tv);
        changeButton = (TextView) findViewById(R.id.match_result_change_tv);
        chatButton = (DrawableCenterTextView) findViewById(R.id.match_result_chat_ll);
        ageView = (TextView) findViewById(R.id.match_result_age_tv);
        tagContainer = (LinearLayout) findViewById(R.id.match_result_tag_ll);
        progressWheel = (ProgressWheel) findViewById(R.id.match_result_count_pw);
    }

    private void initProgress() {
        progressWheel.setProgress(0);
    }

    /**
     * Each listener reads the presenter field at click time, so clicks go to whichever presenter
     * is current then.
     */
    private void bindClicks() {
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onChangeClicked();
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onChatClicked();
            }
        });
    }

    @Override
    public void setPresenter(MatchResultContract.MatchResultPresenter presenter) {
        bindPresenter(presenter);
    }

    /**
     * setPresenter delegates here. The stored presenter is later used by onViewCreated, the click
     * listeners and onDestroy.
     */
    public void bindPresenter(MatchResultContract.MatchResultPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMatchUser(MatchUserEntity matchUserEntity) {
        // A null entity leaves every view untouched.
        if (matchUserEntity != null) {
            // The male icon is chosen only when the gender equals Gender.Male's value; any other
            // value gets the female icon. The icon is passed as the first compound drawable of the
            // age view.
            int genderResId = matchUserEntity.getGender() == Gender.Male.getValue() ?
                    R.drawable.match_result_page_gander_male_ic : R.drawable.match_result_page_gander_female_ic;
            TextViewUtils.setCompoundDrawables(ageView, mContext.getResources().getDrawable(genderResId), null, null, null);

            String name = matchUserEntity.getName();
            nameView.setText(name);
            cityView.setText(matchUserEntity.getCity());
            String themeName = matchUserEntity.getThemeName();
            // The theme name is inserted into a formatted string resource, and the span below
            // styles that text.
            String wrapperName = mContext.getString(R.string.match_result_theme_from, themeName);
            SpannableString spannableString = new SpannableString(wrapperName);
            // The rounded background span runs from index 3 to the end, so the first three
            // characters of the formatted text stay plain. With 10 characters, for example, the
            // span covers indices 3 to 10. INCLUSIVE_EXCLUSIVE means text inserted at the span's
            // start is styled and text inserted at its end is not.
            spannableString.setSpan(new RoundBackgroundSpan(mContext.getResources().getColor(R.color.match_result_theme_bg),
                            mContext.getResources().getColor(R.color.primary_white_100), DisplayUtils.dpToPx(4),
                            DisplayUtils.spToPx(14)),
                    3,
                    spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            themeView.setText(spannableString);
            ageView.setText(mContext.getString(R.string.match_result_age, matchUserEntity.getAge()));
            String personInfo = matchUserEntity.getInfo();
            // Null or empty info hides the line with GONE, so it takes no space, instead of
            // showing blank text.
            if (TextUtils.isEmpty(personInfo)) {
                infoView.setVisibility(View.GONE);
            } else {
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(personInfo);
            }
            // At most the first three tags are shown: five tags give min(3, 5) = 3 chips, and two
            // tags give both. Chips are appended to tagContainer without clearing it, so a second
            // call adds to the chips already there.
            List<String> labels = matchUserEntity.getTags();
            int maxLength = Math.min(3, labels.size());
            for (int i = 0; i < maxLength; i++) {
                addTagView(labels.get(i));

            }
        }
    }

    /**
     * Builds one tag chip in code: a single line of white 13sp text, ellipsized at the end, with
     * 12dp horizontal and 5dp vertical padding, 6dp side margins, and a rounded outline as
     * background, using a 15dp corner radius and a 1dp stroke in primary_white_30.
     */
    private void addTagView(String tag) {
        TextView tagView = new TextView(mContext);
        tagView.setTextSize(13f);
        tagView.setTextColor(mContext.getResources().getColor(R.color.white));
        tagView.setText(tag);
        tagView.setSingleLine();
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tagView.setPadding(DisplayUtils.dpToPx(12),
                DisplayUtils.dpToPx(5),
                DisplayUtils.dpToPx(12),
                DisplayUtils.dpToPx(5));
        lp.setMargins(DisplayUtils.dpToPx(6f), 0, DisplayUtils.dpToPx(6f), 0);
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(DisplayUtils.dpToPx(15f));
        border.setStroke(DisplayUtils.dpToPx(1f), mContext.getResources().getColor(R.color.primary_white_30));
        tagView.setBackgroundDrawable(border);
        tagView.setLayoutParams(lp);
        // The same layout params are set on the chip and passed to addView.
        tagContainer.addView(tagView, lp);
    }

    @Override
    public void startIntent(Intent intent) {
        // The presenter builds the intent; it is started with the fragment's mContext.
        mContext.startActivity(intent);
    }

    @Override
    public void setChatButtonVisible(boolean visible) {

        // Both buttons always share one visibility. INVISIBLE keeps their space, so the layout
        // does not shift when they reappear.
        chatButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        changeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void showMatchingTip() {
        Resources resources = mContext.getResources();
        // Shows a single-button dialog with no title whose OK button only dismisses it. The
        // trailing true is passed through to the inherited dialog helper.
        showNoTitleDialogWithSingleButton(
                mContext,
                resources.getString(R.string.matching_do_not_ingore_tip),
                resources.getString(R.string.confirm_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                    }
                },
                true
        );
    }


    @Override
    public void hideDialog() {
        dismissDialog();
    }

    @Override
    public void setProgress(float progress) {
        // The value goes straight to the wheel, whose progress started at 0 in initProgress.
        progressWheel.setProgress(progress);
    }

    public MatchResultContract.MatchResultPresenter getPresenter() {
        return presenter;
    }
}
