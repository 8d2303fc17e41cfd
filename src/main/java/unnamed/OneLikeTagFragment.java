/*
 * Shows one user's like tags. The user arrives as a Parcelable argument, and views and the isSelf
 * flag are set up once the activity exists. The attached presenter's start() then drives the
 * screen through the show methods, each of which picks its pronoun through genderLabel so the
 * title, summary and empty text agree. showSummary and showEmptyState restyle the same summary
 * view in opposite ways, and showTags and showEmptyState toggle the tag layout, so whichever runs
 * last decides what is seen. setPresenter must be called before onActivityCreated, which calls
 * start() on the presenter.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.baseui.tagcloudtile.CloudTagLayout;

import java.util.ArrayList;
import java.util.List;

public class OneLikeTagFragment extends BaseFragment implements OneLikeTagContract.View {

    private OneLikeTagContract.Presenter presenter;
    private UserEntity user;
    private ImageView avatarView;
    private TextView summaryView;
    /**
     * True when the shown user's id equals the signed-in user's id; genderLabel then returns the
     * first-person label for every text, whatever the gender.
     */
    private boolean isSelf;
    private OneLikeTagAdapter tagAdapter;
    private CloudTagLayout tagLayout;

    @Override
    public void setPresenter(OneLikeTagContract.Presenter presenter) {
        attachPresenter(presenter);
    }


    /**
     * Stores the user in the arguments Bundle, where onCreate reads it back under the same key, so
     * the user survives the system recreating the fragment.
     */
    public static OneLikeTagFragment newInstance(UserEntity user) {
        OneLikeTagFragment fragment = new OneLikeTagFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("arg_user_entity", user);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void attachPresenter(OneLikeTagContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            user = arguments.getParcelable("arg_user_entity");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_one_like_tag, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: checkIsSelf must run before any show call because genderLabel reads
        // isSelf, and setupTagList must give tagLayout its adapter before start() can lead to
        // showTags calling setTags on it.
        initViews();
        checkIsSelf();
        setupTagList();
        setupBackListener();
        this.presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        initTopBar();

        avatarView = (ImageView) findViewById(R.id.one_like_tag_avatar_iv);
        summaryView = (TextView) findViewById(R.id.one_like_tag_summary_tv);
        tagLayout = (CloudTagLayout) findViewById(R.id.one_like_tag_list_tcv);
    }

    private void checkIsSelf() {
        // user stays null if onCreate found no arguments; a fragment built through newInstance
        // always has them.
        isSelf = user.getUserId() == UserManager.getInstance().getUserId();
    }

    private void setupTagList() {
        setTopBarLeftTextViewIconWithIntrinsicSize(R.drawable.common_top_bar_left_icon);

        // Starts with an empty list so the layout has an adapter before any data arrives; showTags
        // fills it later.
        tagAdapter = new OneLikeTagAdapter(new ArrayList<LikeTag>(0));
        tagLayout.setAdapter(tagAdapter);
    }

    private void setupBackListener() {
        setTopBarLeftContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finishActivity();
            }
        });
    }

    @Override
    public void showGenderTitle(Gender gender) {
        String genderName = genderLabel(gender, isSelf);
        setTopBarTitle(mContext.getString(R.string.one_like_tag_title_gender, genderName));
    }

    @NonNull
    private String genderLabel(Gender gender, boolean isSelf) {
        String label;
        if (isSelf) {
            label = mContext.getString(R.string.one_like_tag_me);
        } else if (gender == Gender.Male) {
            label = mContext.getString(R.string.one_like_tag_he);
        } else if (gender == Gender.Female) {
            label = mContext.getString(R.string.one_like_tag_she);
        } else {
            label = mContext.getString(R.string.one_like_tag_gender_unknown);
        }
        return label;
    }

    @Override
    public void showAvatar(String avatarKey) {
        // Appends a fixed size suffix to the avatar key before loading and crops the image to a
        // circle; the view is made visible again because showEmptyState hides it.
        ImageLoader.withView(avatarView).load(avatarKey + "!thumbwebp250").circleCrop().into(avatarView);
        avatarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSummary(Gender gender, int tagCount) {
        String genderName = genderLabel(gender, isSelf);
        summaryView.setText(mContext.getString(R.string.one_like_tag_summary, genderName, tagCount));
        summaryView.setTextColor(mContext.getResources().getColor(R.color.primary_text_black_color));
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.primary_text_size_huge));
        // The cast relies on the summary view's parent in the layout being a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) summaryView.getLayoutParams();
        layoutParams.setMargins(0, DisplayUtils.dip2px(11.0F), 0, 0);
        summaryView.setLayoutParams(layoutParams);
        TextViewUtils.setCompoundDrawables(summaryView, null, null, null, null);
    }

    @Override
    public void showTags(List<LikeTag> tagList) {
        tagAdapter.setTags(tagList);

        tagLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyState(Gender gender) {
        // Uses a 100dp top margin, a smaller text size and the error icon in the second drawable
        // slot, and hides both the avatar and the tag layout; showSummary and showAvatar reverse
        // these.
        String genderName = genderLabel(gender, isSelf);
        avatarView.setVisibility(View.GONE);
        summaryView.setText(mContext.getString(R.string.one_like_tag_summary_none, genderName));
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.primary_text_size_normal));
        summaryView.setTextColor(mContext.getResources().getColor(R.color.one_like_tag_summary_none_text_color));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) summaryView.getLayoutParams();
        layoutParams.setMargins(0, DisplayUtils.dip2px(100.0F), 0, 0);
        summaryView.setLayoutParams(layoutParams);
        Drawable emptyIcon = mContext.getResources().getDrawable(R.drawable.common_error_ic);
        TextViewUtils.setCompoundDrawables(summaryView, null, emptyIcon, null, null);
        tagLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        // The message argument is not displayed; a fixed request-failed string is shown instead,
        // and the toast is posted through ThreadPoolTaskExecutor rather than shown directly.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showText(mContext, R.string.common_request_failed);
            }
        });
    }
}
