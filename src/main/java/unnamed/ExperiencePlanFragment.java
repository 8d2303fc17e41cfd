/*
 * Shows the experience-plan page in a web view. When the screen was opened with the accept option
 * and the page loaded without error, it also shows a checkbox row that reflects the stored
 * per-user flag. Tapping the checkbox sends the opposite of the stored flag through
 * ExperiencePlanDialog.updateExperiencePlan, which stores the new flag on success. A weakly held
 * callback then updates the icon and hides the loading dialog. The back key and the top bar's left
 * button both finish the activity.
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
import android.widget.LinearLayout;

import com.renvozo.uue.R;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

/**
 * 参与用户体验计划Fragment
 */
public class ExperiencePlanFragment extends BaseFragment {

    private CommonWebView webView;
    private LinearLayout acceptLayout;
    private ImageView selectedIcon;

    /**
     * Set by onReceivedError and never cleared, so once any load error happens the accept row
     * stays hidden for every later page finish in this fragment.
     */
    private boolean loadFailed;
    // 是否显示"同意协议"
    private boolean showAcceptView;

    /**
     * The flag travels in the arguments bundle, so it survives fragment recreation; readArguments
     * reads it back and defaults to false.
     */
    public static ExperiencePlanFragment newInstance(boolean showAcceptView) {
        ExperiencePlanFragment fragment = new ExperiencePlanFragment();

        Bundle args = new Bundle();
        args.putBoolean("extra_show_accept_view", showAcceptView);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_experienceplan, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views must be looked up first because configureWebView and bindClickListeners use
        // webView and selectedIcon; readArguments runs before the page load starts.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        readArguments();
        initWebView();
        bindClickListeners();
    }

    /**
     * Back always finishes the activity and reports the key as handled, so it never navigates
     * inside the web view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishActivity();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void initViews() {
        initTopBar();
        webView = (CommonWebView) findViewById(R.id.experience_plan_wb);
        acceptLayout = (LinearLayout) findViewById(R.id.experience_plan_accept_ll);
        selectedIcon = (ImageView) findViewById(R.id.experience_plan_selected_iv);
    }

    private void readArguments() {
        if (getArguments() != null) {
            showAcceptView = getArguments().getBoolean("extra_show_accept_view");
        }
    }

    private void initWebView() {
        configureWebView();
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true);
        // 不使用缓存，只从网络获取数据
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 使用内置缩放
        webSettings.setBuiltInZoomControls(true);
        // 隐藏缩放控件
        webSettings.setDisplayZoomControls(false);

        // The page comes from the static host, not from the API host used for updates.
        webView.loadUrl(AppConfig2.getStaticHost() + "/experience-plan/index.html");

        webView.setWebChromeClient(new CommonWebChromeClient());
        webView.setWebViewClient(new BrowserWebViewClient() {

            // Runs after every page finish, including one that follows an error, which is why
            // loadFailed is consulted. The icon is chosen from the stored flag, not from page
            // content.
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // 页面加载成功
                if (showAcceptView && !loadFailed) {
                    // 显示同意协议
                    acceptLayout.setVisibility(View.VISIBLE);
                    if (AccountExperiencePlanSettings.isExperiencePlanAccepted()) {
                        // 已经同意参加
                        selectedIcon.setImageResource(R.drawable.selected_icon);
                    } else {
                        // 用户默认不选择
                        selectedIcon.setImageResource(R.drawable.unselected_icon);
                    }
                } else {
                    // 隐藏同意协议
                    acceptLayout.setVisibility(View.GONE);
                }
            }

            // 加载失败
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                loadFailed = true;
            }

        });
    }

    private void bindClickListeners() {
        setTopBarLeftContainerOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // The direction comes from the stored flag: when it is accepted a reject is sent,
        // otherwise an accept is sent. A missing network stops here with a toast, before any
        // loading dialog is shown.
        selectedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击选择框，同意/拒绝参与用户体验计划
                if (!NetworkUtils2.isNetworkAvailable(mContext)) {
                    ToastUtils.showText(mContext, R.string.common_network_disable);
                    return;
                }
                if (AccountExperiencePlanSettings.isExperiencePlanAccepted()) {
                    // 已经参加用户体验计划，拒绝参加
                    rejectExperiencePlan();
                } else {
                    // 同意参加用户体验计划
                    acceptExperiencePlan();
                }
            }
        });
    }


    /**
     * Shows the loading dialog before the request; onUpdateSuccess and showError both dismiss it.
     */
    private void acceptExperiencePlan() {
        showLoadingDialog(mContext);
        ExperiencePlanDialog.updateExperiencePlan(UserManager.getInstance().getAccessToken(),
                true, new ExperiencePlanCallback(this, true));
    }

    private void rejectExperiencePlan() {
        showLoadingDialog(mContext);
        ExperiencePlanDialog.updateExperiencePlan(UserManager.getInstance().getAccessToken(),
                false, new ExperiencePlanCallback(this, false));
    }

    /**
     * Null and empty messages both fall back to the generic failure text.
     */
    private void showError(final String msg) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.showText(mContext, R.string.common_request_failed);
                } else {
                    ToastUtils.showToast(mContext, msg);
                }
            }
        });
    }

    /**
     * Sets the icon from the value that was requested rather than rereading the stored flag, which
     * updateExperiencePlan has already written by the time this runs.
     */
    private void onUpdateSuccess(final boolean accepted) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showText(mContext, R.string.common_request_submit_success);
                if(accepted) {
                    selectedIcon.setImageResource(R.drawable.selected_icon);
                } else {
                    selectedIcon.setImageResource(R.drawable.unselected_icon);
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Holds the fragment through a WeakReference, so a pending request does not keep it alive. If
     * the fragment has been collected when the response arrives, the result is dropped.
     */
    static class ExperiencePlanCallback implements ResultCallback<Object> {
        private WeakReference<ExperiencePlanFragment> fragmentRef;
        private boolean accepted;

        /**
         * accepted records which value this request sent, so the success path can draw the
         * matching icon.
         */
        private ExperiencePlanCallback(ExperiencePlanFragment fragment, boolean accepted) {
            fragmentRef = new WeakReference<>(fragment);
            this.accepted = accepted;
        }

        @Override
        public void onSuccess(Object object) {
            ExperiencePlanFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onUpdateSuccess(accepted);
            }
        }

        @Override
        public void onError(String errorMsg) {
            ExperiencePlanFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showError(errorMsg);
            }
        }
    }

}
