/*
 * Shows a dialog that cannot be cancelled and asks the user to grant contact access. Calling
 * either show overload records in UserPreferences that the guide was shown for the current user.
 * After inflation, the views are bound, the window is styled and the click handlers are set, in
 * that order, because setListeners uses the bound views. The next button requests READ_CONTACTS.
 * On grant it opens PhoneContactsActivity and dismisses; on denial it shows a permission dialog.
 * The skip label just dismisses.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.phonecontact.activity.PhoneContactsActivity;

import java.util.List;

/**
 * 通讯录授权引导对话框
 */

public class PhoneContactsGuideDialog extends DialogFragment {

    private Button nextButton;
    private TextView skipTextView;

    public PhoneContactsGuideDialog() {
        // Back presses and outside touches cannot close it; only the skip label or a granted
        // permission does.
        setCancelable(false);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Here the flag is written after super.show, while the transaction overload writes it
        // before; either way it is set whenever show is called.
        UserPreferences.setPhoneContactsGuide(UserManager.getInstance().getUserId(), true);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        UserPreferences.setPhoneContactsGuide(UserManager.getInstance().getUserId(), true);
        return super.show(transaction, tag);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_contacts_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run before setListeners, which dereferences both button fields.
        bindViews(view);
        setupWindow();
        setListeners();
    }

    private void bindViews(View view) {
        nextButton = (Button) view.findViewById(R.id.phone_contacts_guide_next_btn);
        skipTextView = (TextView) view.findViewById(R.id.phone_contacts_guide_skip_tv);
    }

    private void setupWindow() {
        Window window = getDialog().getWindow();
        // 透明背景，去掉默认的Title
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // 设置动画样式
        window.getAttributes().windowAnimations = android.R.style.Animation_Dialog;
    }

    private void setListeners() {
        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                requestContactsPermission();
            }
        });
        skipTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // dismissAllowingStateLoss lets the dismiss go through even after the host has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
    }

    private void requestContactsPermission() {
        PermissionRequester.requestPermission(
                Manifest.permission.READ_CONTACTS,
                new PermissionCallback() {

                    @Override
                    public void onAllGranted(List<PermissionInfo> grantedPermissions, boolean all) {
                        Intent intent = new Intent(getContext(), PhoneContactsActivity.class);
                        intent.putExtra("extra_top_bar_style", 1);
                        // The activity is started before the dialog is dismissed, so getContext()
                        // is still attached while the intent is built.
                        PhoneContactsGuideDialog.this.startActivity(intent);
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onAllDenied(List<PermissionInfo> deniedPermissions) {
                        PermissionDialogHelper permissionDialogHelper = new PermissionDialogHelper();
                        // Denial does not dismiss the guide, so the user can try again or skip.
                        permissionDialogHelper.showPermissionDialog(getContext(), deniedPermissions, null);
                    }

                    @Override
                    public void onResult(List<PermissionInfo> deniedPermissions, List<PermissionInfo>
                            deniedPermanentlyPermissions) {
                        PermissionDialogHelper permissionDialogHelper = new PermissionDialogHelper();
                        // Only the denied entries are passed on, not the granted ones.
                        permissionDialogHelper.showPermissionDialog(getContext(), deniedPermanentlyPermissions, null);
                    }
                }
        );
    }

}
