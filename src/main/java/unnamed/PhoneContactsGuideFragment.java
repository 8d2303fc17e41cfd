/*
 * Shows a full-page guide that asks for contact access before the user enters the main screen.
 * onViewCreated sets up the top bar and next button, puts a skip label on the top bar, then
 * attaches the click handlers. Skip posts an IntValueSource event, opens MainActivity and finishes
 * the host activity. Next opens a confirm dialog whose agree action opens MainActivity, then
 * PhoneContactsActivity, and then finishes.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renvozo.uue.R;
import com.renvozo.uue.app.home.activity.MainActivity;
import com.renvozo.uue.app.phonecontact.activity.PhoneContactsActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 通讯录授权引导页
 */

public class PhoneContactsGuideFragment extends BaseFragment {

    /**
     * Held so the dialog's own button listeners can dismiss it.
     */
    private CommonDialog dialog;
    private Button nextButton;

    public static PhoneContactsGuideFragment newInstance() {
        return new PhoneContactsGuideFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_contacts_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before initListeners, which sets a listener on nextButton.
        initViews();
        initData();
        initTopBarRight();
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is swallowed, so the page can be left only through the top-bar skip label or the
     * confirm dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ------------------------------------- 初始化 -------------------------------------

    private void initViews() {
        initTopBar();
        nextButton = (Button) findViewById(R.id.phone_contacts_guide_next_btn);
    }

    private void initData() {

    }

    private void initTopBarRight() {
        setTopBarRightTextView(R.string.phone_contacts_guide_skip);
    }

    private void initListeners() {
        setTopBarRightContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The event is posted and MainActivity is launched with extra_show_tab 0 before
                // the host activity finishes.
                EventBus.getDefault().post(new IntValueSource(1));
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("extra_show_tab", 0);
                startActivity(intent);
                getActivity().finish();
            }
        });

        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                showConfirmDialog();
            }
        });
    }

    private void showConfirmDialog() {
        String message = mContext.getResources().getString(R.string.phone_contacts_guide_confirm_dialog_message);
        // The refuse button only dismisses, which leaves the user on this page.
        dialog = DialogFactory.createUntitledDialog(mContext, message,
                mContext.getResources().getString(R.string.phone_contacts_guide_confirm_dialog_refuse),
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        dialog.dismiss();
                    }
                }, mContext.getResources().getString(R.string.phone_contacts_guide_confirm_dialog_agree),
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        dialog.dismiss();

                        // MainActivity is started before PhoneContactsActivity, so the contacts
                        // screen is launched last and sits on top.
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("extra_show_tab", 0);
                        startActivity(intent);

                        Intent intent1 = new Intent(mContext, PhoneContactsActivity.class);
                        intent1.putExtra("extra_top_bar_style", 1);
                        startActivity(intent1);

                        // Finishes this guide so it is not left behind either screen.
                        finishActivity();
                    }
                });
        dialog.show();

    }
}
