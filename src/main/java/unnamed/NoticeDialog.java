package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvozo.uue.R;

/**
 * A notice with one button: on the camera screen how to take the photo the avatar is made from,
 * on the home screen how to use the avatar.
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notice);
        findViewById(R.id.notice_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows the camera notice when onCamera is true, the home notice otherwise.
     */
    public void show(boolean onCamera) {
        ((TextView) findViewById(R.id.notice_message_tv)).setText(
                onCamera ? R.string.notice_dialog_camera : R.string.notice_dialog_home);
        show();
    }
}
