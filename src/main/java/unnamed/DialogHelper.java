/*
 * Keeps one reference each for the loading, remind and alert dialog that DialogFactory builds, so
 * later dismiss calls can close them. The loading and remind show methods do nothing while their
 * dialog is visible, whereas every alert method builds a new dialog and overwrites commonDialog.
 * Tip dialogs are shown without being stored. The dismiss methods go through dismissSafely and
 * then clear the reference.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.renvozo.uue.R;

public class DialogHelper {

    private Dialog loadingDialog;
    private Dialog remindDialog;
    private CommonDialog commonDialog;

    public void showLoading(Context mContext) {
        // Uses the loading string resource as the message and leaves the dialog cancelable.
        showLoadingCancelable(mContext, mContext.getString(R.string.loading), true);
    }

    public void showLoadingWithMessage(Context mContext, CharSequence message) {
        showLoadingCancelable(mContext, message, true);
    }

    public void showLoadingCancelable(Context mContext, CharSequence message, boolean cancelable) {
        showLoadingWithListener(mContext, message, cancelable, null);
    }

    public void showLoadingWithListener(Context mContext, CharSequence message, boolean cancelable, DialogInterface.OnDismissListener listener) {
        // If a loading dialog is already visible the call is ignored, so a new message, cancelable
        // flag or listener is dropped rather than applied.
        if (!isLoadingShowing()) {
            loadingDialog = DialogFactory.createLoadingDialog(mContext, message, cancelable, listener);
            try {
                loadingDialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    public void showRemind(Context mContext) {
        showRemindWithListener(mContext, true, null);
    }

    public void showRemindCancelable(Context mContext, boolean cancelable) {
        showRemindWithListener(mContext, cancelable, null);
    }

    public void showRemindWithListener(Context mContext, boolean cancelable, DialogInterface.OnDismissListener listener) {
        // Same guard as the loading path, but the dialog comes from createCircleLoadingDialog and
        // takes no message.
        if (!isRemindShowing()) {
            remindDialog = DialogFactory.createCircleLoadingDialog(mContext, cancelable, listener);
            try {
                remindDialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }


    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public boolean isRemindShowing() {
        return remindDialog != null && remindDialog.isShowing();
    }

    public void dismissLoading() {
        // The reference is cleared even when dismissSafely skips the dismiss for a finishing or
        // destroyed activity.
        if (loadingDialog != null) {
            dismissSafely(loadingDialog);
            loadingDialog = null;
        }
    }

    public void showTip(Context context, boolean success, CharSequence message) {
        showTipWithCallback(context, success, message, null);
    }


    public void showTipWithCallback(Context context, boolean success, CharSequence message, RemindDialog.TimeoutListener callback) {
        // The tip dialog is not kept in a field, so no dismiss method here reaches it, and its
        // show is not wrapped in the BadTokenException guard.
        DialogFactory.createTipDialog(context, success, message, callback).show();
    }


    public void showThreeButtonAlertCancelable(Context context, CharSequence title, CharSequence msg,
                                               CharSequence posButton, View.OnClickListener clickListener2,
                                               boolean cancelable) {
        // Built by createSingleButtonDialog with one button text and one listener; the previous
        // commonDialog reference is replaced without being dismissed first.
        commonDialog = DialogFactory.createSingleButtonDialog(context, title, msg,
                posButton, clickListener2);
        commonDialog.setCancelable(cancelable);
        commonDialog.show();
    }

    public void showTwoButtonAlertCancelable(Context context, CharSequence message, CharSequence okText, View.OnClickListener clickListener2, boolean cancelable) {
        // Message-only dialog from createMessageDialog with a single ok text and listener.
        commonDialog = DialogFactory.createMessageDialog(context, message, okText, clickListener2);
        commonDialog.setCancelable(cancelable);
        commonDialog.show();
    }

    public void showTwoButtonAlert(Context context, CharSequence title, CharSequence msg, View.OnClickListener clickListener2) {
        commonDialog = DialogFactory.createDialogWithCancel(context, title, msg, clickListener2);
        commonDialog.show();
    }


    public void showThreeButtonAlert(Context context, CharSequence title, CharSequence message, CharSequence posButton,
                                     View.OnClickListener clickListener, CharSequence negButton) {
        // Only posButton is given a listener here; negButton is passed as text with no listener.
        commonDialog = DialogFactory.createConfirmDialog(context, title, message, posButton, clickListener, negButton);
        commonDialog.show();
    }


    public void showFourButtonAlert(Context context, CharSequence title, CharSequence message,
                                    CharSequence posButton, View.OnClickListener clickListener2,
                                    CharSequence negButton, View.OnClickListener clickListener3) {
        // clickListener2 is passed alongside posButton and clickListener3 alongside negButton, in
        // that argument order.
        commonDialog = DialogFactory.createTwoButtonDialog(context, title, message, posButton, clickListener2, negButton, clickListener3);
        commonDialog.show();
    }


    public void showFourButtonAlertCancelable(Context context, CharSequence title, CharSequence message,
                                              CharSequence posButton, View.OnClickListener clickListener2,
                                              CharSequence negButton, View.OnClickListener clickListener3,
                                              boolean cancelable) {
        commonDialog = DialogFactory.createTwoButtonDialog(context, title, message, posButton, clickListener2, negButton, clickListener3);
        commonDialog.setCancelable(cancelable);
        commonDialog.show();
    }

    public void showAlertWithSecondaryButton(Context context, CharSequence message, CharSequence cancelText, View.OnClickListener cancelClickListener,
                                             CharSequence okText, View.OnClickListener okClickListener) {
        // Argument order is cancel text and listener first, then ok text and listener, as
        // createUntitledDialog takes them.
        commonDialog = DialogFactory.createUntitledDialog(context, message, cancelText, cancelClickListener, okText, okClickListener);
        commonDialog.show();
    }


    public void dismissAlert() {
        // Only the last alert shown through this helper is reachable here; earlier ones were
        // overwritten in commonDialog.
        if (commonDialog != null) {
            dismissSafely(commonDialog);
            commonDialog = null;
        }
    }


    public void dismissRemind() {
        if (remindDialog != null) {
            dismissSafely(remindDialog);
            remindDialog = null;
        }
    }

    /**
     * Static so any Dialog can be closed with it; it does nothing unless the dialog is showing,
     * and skips dismiss when the owning activity is finishing or destroyed.
     */
    public static void dismissSafely(@NonNull Dialog loadingDialog) {
        if (loadingDialog.isShowing()) {
            try {
                // Unwraps one ContextWrapper layer to reach the context the dialog was built from;
                // the cast assumes the dialog's context is a ContextWrapper.
                Context context = ((ContextWrapper) loadingDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    // Activity.isDestroyed exists only from API 17, so older devices check
                    // isFinishing alone.
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                            return;
                        }
                    } else if (((Activity) context).isFinishing()) {
                        return;
                    }
                }

                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
    }
}
