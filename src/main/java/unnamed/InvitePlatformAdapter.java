/*
 * Shows InvitePlatform values in a RecyclerView, one inflated row per platform with its title and
 * icon, and passes a tapped row to an OnPlatformClickListener. RecyclerListAdapter holds the list,
 * and rows read it back through getItem. The listener is read when a tap happens, not when the row
 * is bound, so it can be set or swapped after binding.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.uue.R;

import java.util.List;

/**
 * 邀请平台列表适配器
 */
public class InvitePlatformAdapter extends RecyclerListAdapter<InvitePlatform,
        InvitePlatformAdapter.PlatformViewHolder> {
    private OnPlatformClickListener clickListener;

    class PlatformViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;

        public PlatformViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.invite_new_friend_platform_name_tv);
            icon = (ImageView) itemView.findViewById(R.id.invite_new_friend_platform_name_iv);
        }
    }

    /**
     * The raw list goes to RecyclerListAdapter, and getItem reads its elements back as
     * InvitePlatform.
     */
    public InvitePlatformAdapter(List items) {
        super(items);
    }

    public void setOnItemClickListener(OnPlatformClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public PlatformViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.invite_new_friend_platform_list_item, parent, false);
        return new PlatformViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PlatformViewHolder holder, int position) {
        final InvitePlatform platform = getItem(position);
        holder.name.setText(platform.getTitleRes());
        holder.icon.setImageResource(platform.getIconRes());

        // A new listener is attached on every bind. At tap time the position comes from
        // getAdapterPosition, so a row that has moved reports where it is now. NO_POSITION means
        // the row has left the adapter, and that tap is dropped.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    final int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        clickListener.onPlatformClick(pos, getItem(pos));
                    }
                }
            }
        });
    }

    /**
     * 平台列表点击事件监听
     */
    public interface OnPlatformClickListener {
        void onPlatformClick(int position, InvitePlatform platform);
    }
}
