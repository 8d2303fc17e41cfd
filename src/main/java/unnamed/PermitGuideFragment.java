/*
 * Shows the notification-permission guide screen: it inflates a layout with four tappable rows
 * (notification, autostart, backstage, doze) and passes each tap to the presenter together with
 * the fragment's context. A presenter must be bound through setPresenter or bindPresenter before
 * onViewCreated runs, because onViewCreated ends by calling presenter.start() and every row click
 * dereferences it. The View2 methods give a presenter a way to show or hide the loading dialog and
 * to toast an error, all through BaseFragment helpers.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvozo.uue.R;

/**
 * <p>
 * Notification permit setting guide view for misc manufacturers
 */

public class PermitGuideFragment extends BaseFragment implements PermitGuideContract.View2 {

    private LinearLayout notificationLl;
    private LinearLayout autostartLl;
    private LinearLayout backstageLl;
    /**
     * Assigned only in bindPresenter; it stays null until then, and onViewCreated and all four row
     * listeners call it without a null check.
     */
    private PermitGuideContract.Presenter presenter;
    private LinearLayout dozeLl;

    /**
     * BaseView entry point for injecting the presenter; it only forwards to bindPresenter.
     */
    @Override
    public void setPresenter(PermitGuideContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public static PermitGuideFragment newInstance() {
        return new PermitGuideFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notify_permit_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews must run first because initViews and bindListeners use the row fields it
        // fills. presenter.start() comes last, once the rows and listeners exist.
        findViews();
        initViews();
        bindListeners();
        presenter.start();
    }

    private void bindListeners() {

        // The back arrow in the top bar closes the hosting activity. The debounced listener keeps
        // a quick double tap from handling the click twice.
        setTopBarLeftContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PermitGuideFragment.this.finishActivity();
            }
        });

        notificationLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openNotificationSettings(mContext);
            }
        });
        autostartLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openAutostartSettings(mContext);
            }
        });
        backstageLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openBackstageSettings(mContext);
            }
        });

        dozeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openDozeSettings(mContext);
            }
        });
    }

    /**
     * Sets the top bar title and back icon. It relies on initTopBar having run in findViews.
     */
    private void initViews() {
        setTopBarTitle(R.string.settings_permission_guide);
        setTopBarLeftTextViewIconWithIntrinsicSize(R.drawable.common_top_bar_left_icon);

        // Doze battery optimisation arrived with Android 6.0 (API 23, M), so the doze row is
        // hidden on older releases and its listener is never reached there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dozeLl.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        // Called before the row lookups so the top-bar setters in initViews and bindListeners have
        // a bar to work on.
        initTopBar();
        notificationLl = (LinearLayout) findViewById(R.id.notify_permit_guide_allow_notification_ll);
        autostartLl = (LinearLayout) findViewById(R.id.notify_permit_guide_allow_autostart_ll);
        backstageLl = (LinearLayout) findViewById(R.id.notify_permit_guide_allow_backstage_ll);
        dozeLl = (LinearLayout) findViewById(R.id.notify_permit_guide_allow_doze_ll);
    }

    @Override
    public void showLoading() {
        // When mContext is null, for example before the fragment is attached, no dialog is shown
        // and the call does nothing.
        if (mContext != null) {
            showLoadingDialog(mContext, mContext.getResources().getString(R.string.common_loading), true);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(mContext, message);
    }

    /**
     * Public so a caller can bind the presenter directly; setPresenter uses the same path.
     */
    public void bindPresenter(PermitGuideContract.Presenter presenter) {
        this.presenter = presenter;

    }


}
