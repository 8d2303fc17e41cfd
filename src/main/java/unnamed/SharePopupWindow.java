package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.pixareffect.share.data.ShareBean;

import java.util.List;

/**
 * 分享弹窗：一行分享平台（图标和名称）和取消按钮
 */
public class SharePopupWindow extends PopupWindow {
    private OnShareListener onShareListener;

    public SharePopupWindow(Context context, List<ShareBean> shareBeans) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View content = getContentView();
        LinearLayout platforms = (LinearLayout) content.findViewById(R.id.share_popup_platforms_ll);
        for (final ShareBean bean : shareBeans) {
            View item = LayoutInflater.from(context).inflate(R.layout.popup_share_item, platforms, false);
            ((ImageView) item.findViewById(R.id.share_popup_item_icon_iv))
                    .setImageResource(ShareHelper.getPlatformIconRes(bean.getPlatform()));
            ((TextView) item.findViewById(R.id.share_popup_item_name_tv))
                    .setText(ShareHelper.getPlatformLabelRes(bean.getPlatform()));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onShareListener != null) {
                        onShareListener.onShareClick(bean);
                    }
                }
            });
            platforms.addView(item);
        }
        content.findViewById(R.id.share_popup_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onShareListener != null) {
                    onShareListener.onDismiss();
                }
            }
        });
    }

    public void setOnShareListener(OnShareListener listener) {
        this.onShareListener = listener;
    }

    /**
     * 分享平台点击和弹窗关闭的监听
     */
    public interface OnShareListener {
        void onShareClick(ShareBean shareBean);

        void onDismiss();
    }
}
