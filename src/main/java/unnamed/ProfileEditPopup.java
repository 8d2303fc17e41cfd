/*
 * Popup window holding a delete button whose clicks go to an optional OnDeleteListener. The
 * constructor runs initViews, initData and bindListeners in that order. bindListeners needs the
 * deleteButton found in initViews, so a subclass that overrides these protected methods must keep
 * that dependency.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.uue.R;

/**
 * 编辑好友资料弹窗
 */
public class ProfileEditPopup extends PopupWindow {

    protected View contentView;
    protected Context context;
    private TextView deleteButton;

    private OnDeleteListener listener;

    public ProfileEditPopup(Context context) {
        super(context);
        this.context = context;
        initViews();
        initData();
        bindListeners();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    protected void initContentView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popupwindow_profile_friend_edit,
                null);
        setContentView(contentView);
    }

    protected void initViews() {
        // The content view must be inflated first, because deleteButton is looked up inside it.
        initContentView();
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set next to outside-touchable, since on older Android versions
        // PopupWindow dismisses on an outside touch only when it has a background.
        setBackgroundDrawable(new BitmapDrawable());
        deleteButton = (TextView) contentView.findViewById(R.id.profile_delete_btn);
    }

    protected void initData() {

    }

    protected void bindListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click before setOnDeleteListener is called, or after it is set to null, does
                // nothing.
                if (listener != null) {
                    listener.onDeleteClick();
                }
            }
        });
    }

    public interface OnDeleteListener {
        void onDeleteClick();
    }

}
