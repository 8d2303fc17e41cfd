/*
 * Binds ReportReason items into ListView rows, reusing recycled rows through a holder stored in
 * the view's tag. Each row shows the reason's text, its icon when it has one, and the reason's own
 * click listener when it is set. The layout depends on the list. When there is more than one
 * reason and the row has an icon, the content is pushed right by a third of the screen width;
 * otherwise it is centered.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.uue.R;

import java.util.List;

/**
 * 举报原因适配器
 */
public class ReportReasonAdapter extends ArrayAdapter<ReportReason> {

    private List<ReportReason> reasons;
    private Context context;

    /**
     * 当前选中的索引
     */
    private int selectedIndex = -1;

    class ReportViewHolder {
        TextView text;
        ImageView icon;
        LinearLayout container;
    }

    public ReportReasonAdapter(Context context, int resource, List<ReportReason> objects) {
        super(context, resource, objects);
        this.context = context;
        this.reasons = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ReportViewHolder();
            convertView = View.inflate(context, R.layout.row_report_profile, null);
            mViewHolder.text = (TextView) convertView.findViewById(R.id.report_content_tv);
            mViewHolder.icon = (ImageView) convertView.findViewById(R.id.pop_list_item_ic_iv);
            mViewHolder.container = (LinearLayout) convertView.findViewById(R.id.pop_list_item_bg_ll);
            convertView.setTag(mViewHolder);
        } else {
            // A recycled row keeps the holder tagged at its first inflation, so findViewById runs
            // only once per row view.
            mViewHolder = (ReportViewHolder) convertView.getTag();
        }

        ReportReason reason = reasons.get(position);
        if (reasons.get(position).hasIcon()) {
            mViewHolder.icon.setVisibility(View.VISIBLE);
            mViewHolder.icon.setImageResource(reason.getIconRes());
        }

        mViewHolder.text.setText(reason.getText());

        // Only a non-null listener is attached, so a reason without one leaves the row with
        // whatever listener it already had.
        final View.OnClickListener cl = reason.getClickListener();

        if (cl != null) {
            convertView.setOnClickListener(cl);
        }

        if (reasons != null && reasons.size() > 1 && reasons.get(position).getIconRes() > 0) {
            //设置下 linear的样式
            mViewHolder.container.setGravity(Gravity.CENTER_VERTICAL);
            mViewHolder.icon.setVisibility(View.VISIBLE);

            int widthPixels = DisplayUtils.getScreenWidth(getContext());
            // Example: on a screen 1080 pixels wide the left padding is 360 pixels, so rows with
            // icons line up starting a third of the way across.
            convertView.setPadding(widthPixels / 3, 0, 0, 0);
        } else {
            // The icon is hidden only when the resource id is 0. A single reason that has an icon
            // keeps it visible and is centered.
            if (reasons.get(position).getIconRes() == 0) {
                mViewHolder.icon.setVisibility(View.GONE);
            }
            mViewHolder.container.setGravity(Gravity.CENTER);
        }
        return convertView;
    }
}
