package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.renvozo.uue.R;

/**
 * One-line tip with a confirm button.
 */
public class SimpleTipDialog extends Dialog {

    public SimpleTipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_tip);
        findViewById(R.id.simple_tip_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows the tip only when asked to, for example on the first try.
     */
    public void show(boolean shouldShow) {
        if (shouldShow) {
            show();
        }
    }
}
