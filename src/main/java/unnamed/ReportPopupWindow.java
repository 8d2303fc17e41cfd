/*
 * Full-screen popup that lists the report reasons given to the constructor and hands a tapped
 * reason to an OnReportItemClickListener. The constructor inflates the views, stores the reasons,
 * fills the list and window settings, then wires touch handling. That order matters because
 * setupViews reads both the inflated list and the reasons. Tapping the cancel button or the mask
 * around the content dismisses the window, while taps on the header are swallowed.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.uue.R;

import java.util.List;

public class ReportPopupWindow extends PopupWindow {

    private RelativeLayout rootLayout;
    /**
     * Top目录
     */
    private TextView contentText;
    /**
     * 中间列表
     */
    private ListView reasonList;

    private Button cancelButton;

    private List<ReportReason> reasons;

    private Context context;

    private OnReportItemClickListener itemClickListener;

    public ReportPopupWindow(Context context, List<ReportReason> reasons) {
        super(context);
        this.context = context;
        initViews();//绘制view
        // Must be set after initViews and before setupViews, which builds the list adapter from
        // it.
        this.reasons = reasons;
        setupViews();//设置view
        bindListeners();//绑定事件
    }

    //绘制View
    private void initViews() {
        View v = LayoutInflater.from(context).inflate(R.layout.popupwindow_report, null);
        rootLayout = (RelativeLayout) v.findViewById(R.id.report_rl);
        contentText = (TextView) v.findViewById(R.id.report_content_tv);
        reasonList = (ListView) v.findViewById(R.id.mark_tag_container_fl);
        cancelButton = (Button) v.findViewById(R.id.cancel_btn);
    }

    //设置View
    private void setupViews() {
        reasonList.setAdapter(new ReportReasonAdapter(context, R.layout.row_report_profile, reasons));
        cancelButton.setSelected(true);
        setContentView(rootLayout);
        setFocusable(true);
        // Matching the parent in both directions makes rootLayout cover the screen, so a tap
        // anywhere outside the header, list and button reaches its dismissing listener.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.mask_transparent)));
    }

    //绑定监听事件
    private void bindListeners() {

        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, tapping a reason does nothing and the popup stays open.
                if (itemClickListener != null) {
                    itemClickListener.onReportItemClick(parent, view, position);
                }
            }
        });
        //点击Top bar
        contentText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops taps on the header from reaching rootLayout, which
                // would dismiss the popup.
                return true;//这里返回true让点击无效果
            }
        });
        //点击取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //点击空白处dismiss
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnItemClickListener(OnReportItemClickListener onReportItemClickListener) {
        itemClickListener = onReportItemClickListener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        try {
            // The exception is caught so that showing on a window whose token is no longer valid
            // logs instead of crashing. The slide sits in the same try, so it runs only after a
            // successful show.
            super.showAtLocation(parent, gravity, x, y);
            // The content starts 500 pixels below its place and animates back to 0, which gives a
            // slide up from the bottom.
            ViewCompat.setTranslationY(rootLayout, 500);
            ViewCompat.animate(rootLayout).translationY(0).start();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public interface OnReportItemClickListener {
        void onReportItemClick(AdapterView<?> parent, View view, int position);
    }

}
