/*
 * Builds a small non-cancelable tip dialog in code, with an icon centred above a message, and
 * closes it on its own. show schedules message code 1000 on a WeakMessageHandler that calls back
 * into handleMessage, which dismisses the dialog if it is still visible and then tells the
 * TimeoutListener. setSuccess switches the icon between the success and failure images.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.renvozo.uue.R;

/**
 * 提示对话框，成功或者失败
 */
public class RemindDialog extends Dialog implements MessageHandlerCallback {


    /**
     * 提示的内容
     */
    private TextView messageView;
    private ImageView imageView;
    private boolean success;
    private TimeoutListener listener;

    /**
     * Delay in milliseconds between show and the timeout message, set to 1500 in initLayout.
     */
    private long timeoutMillis;
    private WeakMessageHandler handler;

    private Context context;

    public RemindDialog(Context context) {
        super(context, R.style.RemindDialog);
        initLayout(context);
    }


    private void initLayout(Context mContext) {
        this.context = mContext;
        handler = new WeakMessageHandler(this);
        timeoutMillis = 1500;
        imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.remind_dialog_failed_ic);
        RelativeLayout.LayoutParams imgParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

        int imageMarginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, mContext.getResources().getDisplayMetrics());
        imgParam.setMargins(0, 0, 0, imageMarginBottom);
        // The id is needed because the message's BELOW rule refers to it; without it the text
        // would not sit under the icon.
        imageView.setId(R.id.remind_dialog_image_view_id);

        imageView.setLayoutParams(imgParam);

        RelativeLayout.LayoutParams msgParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        msgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        msgParam.addRule(RelativeLayout.BELOW, R.id.remind_dialog_image_view_id);

        messageView = new TextView(mContext);
        // 说明这里使用的dp不是px,所以按照这个固定的dp来计算像素
        int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, mContext.getResources().getDisplayMetrics());
        // 70 dp becomes 70 pixels times the screen density, so 140 px at density 2.0; longer text
        // wraps.
        messageView.setMaxWidth(maxWidth);
        messageView.setLayoutParams(msgParam);
        messageView.setGravity(Gravity.CENTER);

        messageView.setTextColor(mContext.getResources().getColor(R.color.primary_white_100));
        messageView.setTextSize(14);
        // 容器
        RelativeLayout contentView = new RelativeLayout(mContext);
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(contentParams);
        // 添加控件
        contentView.addView(messageView);
        // Adding the message before the image does not matter, since RelativeLayout places
        // children by their rules.
        contentView.addView(imageView);

        int contentPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
        int contentPaddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
        contentView.setPadding(contentPaddingHorizontal, contentPadding, contentPaddingHorizontal, contentPadding);

        // The back key cannot close it; only the timeout or an explicit dismiss does.
        setCancelable(false);
        setContentView(contentView);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        // Runs even when show failed, so the timeout still fires and calls the listener; each show
        // queues its own message, so showing twice calls the listener twice.
        handler.sendEmptyMessageDelayed(1000, timeoutMillis);
    }

    @Override
    public void dismiss() {
        // Any exception from dismiss, such as a window already detached, is logged and swallowed.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setSuccess(boolean success) {
        this.success = success;
        imageView.setImageResource(success ? R.drawable.remind_dialog_success_ic : R.drawable.remind_dialog_failed_ic);
        imageView.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // Guards against a dialog already closed by other means; the listener below is
                // called either way.
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onTimeout();
                }
                break;
            default:
                break;
        }
    }

    public interface TimeoutListener {

        void onTimeout();
    }
}
