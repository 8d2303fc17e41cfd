/*
 * Two-button prompt dialog inflated from the common_dialog layout. The constructor looks up the
 * views and makes cancel dismiss the dialog. The setters then change texts, visibility, click
 * listeners and button styles, and DialogFactory combines them into its variants. Taps outside
 * never close it, and show ignores a window-token failure instead of crashing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.whee.effects.emoticon.emoji.EmojiconTextView;

/**
 * 通用提示框
 */
public class CommonDialog extends Dialog {
    /**
     * view
     */
    private TextView titleView;
    private Button cancelButton, okButton;
    private EmojiconTextView messageView;
    private ImageView imageView;

    private Context context;

    public CommonDialog(Context context) {
        this(context, R.style.common_dialog);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.common_dialog);
        this.context = context;
        titleView = (TextView) findViewById(R.id.common_dialog_title);
        cancelButton = (Button) findViewById(R.id.common_dialog_cancel_btn);
        okButton = (Button) findViewById(R.id.common_dialog_ok_btn);
        messageView = (EmojiconTextView) findViewById(R.id.common_dialog_message);
        imageView = (ImageView) findViewById(R.id.common_dialog_image);
        // Default cancel action. setCancelClickListener replaces it, so a custom cancel listener
        // has to dismiss the dialog itself if the dialog should close.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog.this.dismiss();
            }
        });
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * @param listener 确认事件监听器
     */
    public void setOkClickListener(View.OnClickListener listener) {
        // The OK button has no default listener; until one is set, tapping it leaves the dialog
        // open.
        okButton.setOnClickListener(listener);
    }

    /**
     * @param title 标题文字
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Sets the custom title view, not the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setOkText(int resId) {
        okButton.setText(resId);
    }

    public void setOkText(CharSequence resName) {
        okButton.setText(resName);
    }

    /**
     * Hides the OK button and restyles cancel as the single remaining button, with zero margins,
     * white text and the OK background. Callers therefore put their action on
     * setCancelClickListener.
     */
    public void showOkOnly() {
        okButton.setVisibility(View.GONE);
        // The cast requires the cancel button's parent to be a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams lpCancel = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
        lpCancel.setMargins(0, 0, 0, 0);
        cancelButton.setLayoutParams(lpCancel);
        cancelButton.setTextColor(context.getResources().getColor(R.color.white));
        cancelButton.setBackgroundResource(R.drawable.common_dialog_ok_bg);
    }

    public void hideCancel() {
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Swaps the usual looks: cancel gets the OK background with white text, and OK gets the cancel
     * background with black text.
     */
    public void setButtonStyles() {
        cancelButton.setTextColor(context.getResources().getColor(R.color.white));
        cancelButton.setBackgroundResource(R.drawable.common_dialog_ok_bg);

        okButton.setTextColor(context.getResources().getColor(R.color.black));
        okButton.setBackgroundResource(R.drawable.common_dialog_cancel_bg);
    }

    public void setCancelText(int resId) {
        cancelButton.setText(resId);
    }

    public void setCancelText(CharSequence resId) {
        cancelButton.setText(resId);
    }

    /**
     * @param listener 取消事件监听器
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setMessageText(int resId) {
        messageView.setText(resId);
    }

    public void setMessageText(CharSequence resName) {
        // Only a SpannableString gets LinkMovementMethod, so that its clickable spans respond to
        // taps. Once set, the method stays in place for later texts of any type.
        if (resName instanceof SpannableString) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        messageView.setText(resName);
    }

    @Override
    public void show() {
        // BadTokenException is thrown when the window token is no longer valid, for example after
        // the host activity has finished; the dialog then simply does not appear.
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
