/*
 * Static builders for the app's dialogs. None of them shows its result; the caller calls show.
 * Most configure a CommonDialog through its setters, and hiding a button or replacing the cancel
 * listener changes what closes the dialog. The two loading builders create plain dialogs whose
 * show also starts their animation. createTipDialog sets up a RemindDialog with a success flag, a
 * message and a timeout listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.uue.R;

/**
 * Dialog 工厂
 */
public class DialogFactory {

    /**
     * 单按钮 自定义标题 自定义内容 自定义按钮文字和点击事件
     */
    public static CommonDialog createSingleButtonDialog(Context context, CharSequence title, CharSequence message, CharSequence buttonText, View.OnClickListener listener) {
        // The listener goes on the cancel button because showOkOnly hides OK and leaves cancel as
        // the single button. It replaces the default dismiss, so the listener must dismiss the
        // dialog if it should close.
        CommonDialog dialog = new CommonDialog(context, R.style.common_dialog);
        dialog.setTitle(title);
        dialog.setCancelClickListener(listener);
        dialog.setMessageText(message);
        dialog.setCancelText(buttonText);
        dialog.showOkOnly();
        return dialog;
    }

    /**
     * 无标题 无取消 自定义内容 自定义按钮文字
     */
    public static CommonDialog createMessageDialog(Context context, CharSequence message,
                                                   CharSequence okText, View.OnClickListener listener) {
        // With the title and cancel hidden, OK is the only button; if the listener is null,
        // tapping it does nothing.
        CommonDialog dialog = new CommonDialog(context, R.style.common_dialog);
        dialog.setTitleVisibility(View.GONE);
        dialog.setOkClickListener(listener);
        dialog.setMessageText(message);
        dialog.setOkText(okText);
        dialog.hideCancel();
        return dialog;
    }

    /**
     * 二次确认 自定义标题 自定义内容 自定义两个按钮的文字和确认点击事件
     */
    public static CommonDialog createConfirmDialog(Context context, CharSequence title, CharSequence message,
                                                   CharSequence okText, View.OnClickListener listener,
                                                   CharSequence cancelText) {
        // The cancel listener is not replaced, so cancel keeps CommonDialog's default of
        // dismissing.
        CommonDialog dialog = new CommonDialog(context, R.style.common_dialog);
        dialog.setTitle(title);
        dialog.setOkClickListener(listener);
        dialog.setMessageText(message);
        dialog.setOkText(okText);
        dialog.setCancelText(cancelText);
        return dialog;
    }

    /**
     * 二次确认 自定义标题 自定义内容 自定义两个按钮的文字和点击事件
     */
    public static CommonDialog createTwoButtonDialog(Context context, CharSequence title, CharSequence message,
                                                     CharSequence cancelButtonName, View.OnClickListener cancelClick,
                                                     CharSequence okButtonName, View.OnClickListener okClick) {
        // Both listeners are replaced. Passing null for cancelClick also removes the default
        // dismiss, so cancel then leaves the dialog open.
        CommonDialog dialog = new CommonDialog(context, R.style.common_dialog);
        dialog.setTitle(title);

        dialog.setMessageText(message);
        dialog.setCancelText(cancelButtonName);
        dialog.setCancelClickListener(cancelClick);

        dialog.setOkText(okButtonName);
        dialog.setOkClickListener(okClick);
        return dialog;
    }

    /**
     * 二次确认 自定义标题 自定义内容 自定义两个按钮的文字和点击事件
     */
    public static CommonDialog createStyledDialog(Context context, String titile, String message,
                                                  int cancelButtonName, View.OnClickListener cancelClick,
                                                  int okButtonName, View.OnClickListener okClick) {
        // Button texts are resource ids here. setButtonStyles runs last, so its colors and
        // backgrounds override the layout's defaults.
        CommonDialog dialog = new CommonDialog(context, R.style.common_dialog);
        dialog.setTitleText(titile);

        dialog.setMessageText(message);
        dialog.setCancelText(cancelButtonName);
        dialog.setCancelClickListener(cancelClick);

        dialog.setOkText(okButtonName);
        dialog.setOkClickListener(okClick);

        dialog.setButtonStyles();
        return dialog;
    }

    /**
     * 含有取消的提示框
     */
    public static CommonDialog createDialogWithCancel(Context context, CharSequence title, CharSequence message, View.OnClickListener listener) {
        // Button texts stay as the layout defines them, and cancel keeps its default dismiss.
        CommonDialog dialog = new CommonDialog(context, R.style.common_dialog);
        dialog.setTitle(title);
        dialog.setOkClickListener(listener);
        dialog.setMessageText(message);
        return dialog;
    }

    /**
     * 二次确认 无标题 自定义内容 自定义两个按钮的文字和点击事件
     */
    public static CommonDialog createUntitledDialog(Context context, CharSequence message,
                                                    CharSequence cancelButtonName, View.OnClickListener cancelClick,
                                                    CharSequence okButtonName, View.OnClickListener okClick) {
        // Same wiring as createTwoButtonDialog, except that the title is hidden instead of set.
        CommonDialog dialog = new CommonDialog(context, R.style.common_dialog);
        dialog.setTitleVisibility(View.GONE);

        dialog.setMessageText(message);

        dialog.setCancelText(cancelButtonName);
        dialog.setCancelClickListener(cancelClick);

        dialog.setOkText(okButtonName);
        dialog.setOkClickListener(okClick);
        return dialog;
    }

    /**
     * 创建一个加载提示框。
     */
    public static Dialog createLoadingDialog(Context context, CharSequence loadingText, boolean cancelable, DialogInterface.OnDismissListener onDismissListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the MATCH_PARENT params passed to setContentView below size
        // it within the dialog window.
        View v = inflater.inflate(R.layout.dialog_loading, null); // 得到加载视图
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view); // 加载布局
        ImageView imageview = (ImageView) v.findViewById(R.id.loading_iv);
        // The cast requires the image view's drawable to be a frame animation; otherwise it throws
        // ClassCastException.
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageview.getDrawable();
        TextView textTipView = (TextView) v.findViewById(R.id.textView);
        textTipView.setText(loadingText);

        Dialog dialog = new Dialog(context, R.style.LoadingDialog) {
            @Override
            public void show() {
                super.show();
                // Started after super.show, on each call, so the frames begin once the dialog is
                // on screen.
                animationDrawable.start();
            }
        };
        // Outside taps never close the loading dialog; cancelable only decides whether the back
        // key can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(cancelable);
        // A null listener is accepted and simply means no dismiss callback.
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }

    /**
     * 创建一个基于基本消息弹框
     */
    public static RemindDialog createTipDialog(Context context, boolean isSuccessed, CharSequence msg, RemindDialog.TimeoutListener onTimeoutListener) {
        // The RemindDialog is configured but not shown; the caller shows it.
        RemindDialog remindDialog = new RemindDialog(context);
        remindDialog.setSuccess(isSuccessed);
        remindDialog.setMessage(msg);
        remindDialog.setListener(onTimeoutListener);
        return remindDialog;
    }

    public static Dialog createCircleLoadingDialog(Context context, boolean cancelable, DialogInterface.OnDismissListener onDismissListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_circle_loading, null); // 得到加载视图
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view); // 加载布局
        final ImageView loadingImageView = (ImageView) v.findViewById(R.id.circle_loading);

        // The rotation is attached here and restarted by startAnimation in show, so it runs from
        // the moment the dialog appears.
        final Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.circle_loading_rotate);
        loadingImageView.setAnimation(rotateAnim);
        Dialog dialog = new Dialog(context, R.style.LoadingDialog) {
            @Override
            public void show() {
                super.show();
                loadingImageView.startAnimation(rotateAnim);
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }
}
