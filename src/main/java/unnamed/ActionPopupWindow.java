package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.uue.R;

/**
 * A small dark popup with one "delete" action, shown over a long-pressed row. The content is
 * measured up front so callers can centre it on the anchor.
 */
public class ActionPopupWindow extends PopupWindow {

    public interface OnActionClickListener {
        void onActionClick();
    }

    private OnActionClickListener listener;

    public ActionPopupWindow(Context context) {
        super(context);
        TextView actionView = new TextView(context);
        actionView.setText(R.string.action_popup_delete);
        actionView.setTextColor(0xFFFFFFFF);
        actionView.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dp2px(12);
        actionView.setPadding(2 * padding, padding, 2 * padding, padding);
        actionView.setBackgroundColor(0xCC000000);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onActionClick();
                }
            }
        });
        setContentView(actionView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        actionView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }
}
