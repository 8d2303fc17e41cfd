/*
 * Confirmation dialog built from the base_whee_dialog layout, with an icon, title, scrollable
 * content and two buttons. The constructor calls initViews, which prepares the window, binds the
 * views and routes both buttons through debounced clicks to one ConfirmDialogListener. Neither
 * button closes the dialog on its own; the listener receives the dialog and decides.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.uue.R;

/**
 * 二次确认对话框，支持自定义图片，标题，内容，按钮文字，监听取消、确认事件。
 */

public class ConfirmDialog extends Dialog {

    private ImageView iconView;
    private TextView titleView, contentView;
    private TextView confirmButton, cancelButton;

    private ConfirmDialogListener listener;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // 0x000000 has zero alpha, so the window background is fully transparent and only the
        // layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));
        // requestFeature has to come before setContentView, which otherwise throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setContentView(R.layout.base_whee_dialog);

        iconView = (ImageView) findViewById(R.id.base_whee_dialog_icon_iv);
        titleView = (TextView) findViewById(R.id.base_whee_dialog_title_tv);
        contentView = (TextView) findViewById(R.id.base_whee_dialog_content_tv);

        confirmButton = (TextView) findViewById(R.id.base_whee_dialog_confirm_btn);
        // Lets content that is taller than the view scroll inside it.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clicks made before setListener is called are ignored, and nothing here dismisses
                // the dialog.
                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onConfirm(ConfirmDialog.this);
                }
            }
        });

        cancelButton = (TextView) findViewById(R.id.base_whee_dialog_cancel_tv);
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onCancel(ConfirmDialog.this);
                }
            }
        });
    }

    public void setIcon(int drawableId) {
        iconView.setImageResource(drawableId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    public void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    /**
     * A disabled confirm button delivers no clicks, so onConfirm is not called.
     */
    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    public void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    /**
     * GONE also removes the button's space from the layout.
     */
    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the dialog itself, so the listener can dismiss it or change it.
     */
    public interface ConfirmDialogListener {
        void onConfirm(ConfirmDialog confirmDialog);

        void onCancel(ConfirmDialog confirmDialog);
    }
}
