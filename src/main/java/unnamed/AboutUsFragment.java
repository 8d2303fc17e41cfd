/*
 * Shows the about page: the layout is inflated in onCreateView, and once the activity exists the
 * view fields are looked up, the top bar and version label are set and the click handlers are
 * attached. Three rows open BrowserActivity with a fixed URL and a cache-first load mode, and the
 * fourth row opens ExperiencePlanActivity. The experience-plan label is read at setup and again on
 * every resume, so it shows a choice made in that activity as soon as the user comes back.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.browser.BrowserActivity;
import com.renvozo.uue.app.settings.experienceplan.activity.ExperiencePlanActivity;

/**
 * 关于我们Fragment{页面}
 */
public class AboutUsFragment extends BaseFragment {

    /**
     * Official website address, opened by the website row; the static host is read once when the
     * class is initialised, so this URL and the two below do not follow later host changes.
     */
    private final static String baseUrl = AppConfig2.getStaticHost() + "";

    private TextView versionNameTv;
    private RelativeLayout officialWebsiteRl;
    private RelativeLayout itemsRl;
    private RelativeLayout privacyPolicyRl;
    private RelativeLayout userPlanRl;
    private TextView userPlanResultTv;

    /**
     * Opened by the terms row (itemsRl).
     */
    private static final String userAgreementUrl = AppConfig2.getStaticHost() + "/user-agreement/";
    /**
     * Opened by the privacy row; the query asks for the Chinese page.
     */
    private static final String privacyPolicyUrl = AppConfig2.getStaticHost() + "/privacy-policy/?lang=zh";

    /**
     * 获取一个关于我们页面
     */
    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews must come first, because initTopBarAndVersion and bindClickListeners use the
        // view fields it fills, which stay null until then.
        super.onActivityCreated(savedInstanceState);

        // 初始化视图
        initViews();

        // 初始化数据
        initData();

        // 初始化顶部栏
        initTopBarAndVersion();

        // 点击事件绑定以及处理
        bindClickListeners();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The fields are set in onActivityCreated, which runs before onResume, so the label can be
        // refreshed here after returning from ExperiencePlanActivity.
        refreshExperiencePlanState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 初始化视图
     */
    private void initViews() {

        versionNameTv = (TextView) findViewById(R.id.about_us_version_name_tv);
        officialWebsiteRl = (RelativeLayout) findViewById(R.id.about_us_official_website_rl);
        itemsRl = (RelativeLayout) findViewById(R.id.about_us_items_rl);
        privacyPolicyRl = (RelativeLayout) findViewById(R.id.about_us_privacy_policy_rl);
        userPlanRl = (RelativeLayout) findViewById(R.id.about_us_user_plan_rl);
        userPlanResultTv = (TextView) findViewById(R.id.about_us_user_plan_result_tv);
    }

    /**
     * 初始化数据
     */
    private void initData() {


    }


    /**
     * 初始化顶部导航
     */
    private void initTopBarAndVersion() {
        initTopBar();

        // The left icon is set with its intrinsic size, after initTopBar has prepared the bar.
        setTopBarLeftTextViewIconWithIntrinsicSize(R.drawable.common_top_bar_left_icon);

        // 设置文字
        versionNameTv.setText(mContext.getResources().getString(R.string.about_us_version_name, AppInfo2.getVersionName(mContext)));

        refreshExperiencePlanState();
    }

    /**
     * Picks one of two string resources from the stored experience-plan flag; true shows the
     * joined text and false the rejected text.
     */
    private void refreshExperiencePlanState() {
        boolean isExperiencePlanAccepted = AccountExperiencePlanSettings.isExperiencePlanAccepted();
        if (isExperiencePlanAccepted) {
            userPlanResultTv.setText(mContext.getResources().getText(R.string.join_experience_plan));
        } else {
            userPlanResultTv.setText(mContext.getResources().getText(R.string.reject_experience_plan));
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // The debounced listeners below ignore rapid repeat taps.
        setTopBarLeftContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The soft keyboard is hidden before the activity finishes.
                KeyboardUtils.hideSoftInput(mContext);
                finishActivity();
            }
        });
        officialWebsiteRl.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openBrowser(baseUrl);
            }
        });
        itemsRl.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openBrowser(userAgreementUrl);
            }
        });
        privacyPolicyRl.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openBrowser(privacyPolicyUrl);
            }
        });
        // This row uses a plain listener, so repeat taps are not debounced and can start the
        // activity more than once.
        userPlanRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ExperiencePlanActivity.class);
                // Opens the plan screen with extra_show_accept_view set to true.
                intent.putExtra("extra_show_accept_view", true);
                startActivity(intent);
            }
        });


    }

    /**
     * Each call starts BrowserActivity with the URL under extra_key_url and a cache mode under
     * extra_key_cache_mode.
     */
    private void openBrowser(String url) {
        Intent intent = new Intent(mContext, BrowserActivity.class);
        intent.putExtra("extra_key_url", url);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even a stale one, and
        // goes to the network only otherwise.
        intent.putExtra("extra_key_cache_mode", WebSettings.LOAD_CACHE_ELSE_NETWORK);
        startActivity(intent);
    }
}
