/*
 * A popup that lists media buckets with a thumbnail, name and image count, and reports the tapped
 * bucket's cover path, name and id to a single listener. Every constructor ends in bindViews,
 * which creates the menu's own bucket list and the adapter that reads it. setBuckets therefore
 * refills that list in place rather than replacing it. Taps on the container view dismiss the
 * popup.
 */
package com.renvozo.uue.app.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.uue.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumBucket;
import unnamed.ImageLoader;
import unnamed.ListAdapterBase;
import unnamed.PauseOnScrollListener;

public class DropdownBucketMenu extends PopupWindow {

    private LinearLayout container;
    private BucketAdapter adapter;
    private OnBucketSelectedListener selectListener;

    private List<AlbumBucket> buckets;

    public interface OnBucketSelectedListener {
        void onBucketSelected(String coverPath, String bucketName, String bucketId);
    }

    /**
     * This constructor and the next inflate the menu layout themselves, while the view-based
     * constructor expects the layout already inflated.
     */
    public DropdownBucketMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContent(context);
    }

    public DropdownBucketMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContent(context);
    }

    /**
     * The view must come from the menu layout, since bindViews looks up the list and container ids
     * inside it.
     */
    public DropdownBucketMenu(View contentView, int width, int height) {
        super(contentView, width, height);
        bindViews(contentView.getContext(), contentView);
    }

    private void initContent(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.album_dropdown_menu, null, false);
        setContentView(contentView);

        bindViews(context, contentView);
    }

    private void bindViews(Context context, View rootView) {

        ListView listView = (ListView) rootView.findViewById(R.id.album_dropdown_lv);
        container = (LinearLayout) rootView.findViewById(R.id.album_dropdown_container);

        // The adapter keeps this same list instance, so the list must only be cleared and
        // refilled, never replaced.
        buckets = new ArrayList<>();
        adapter = new BucketAdapter(context, buckets);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.withView(container), false, true));
        bindDismissClick();
    }

    private void bindDismissClick() {
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DropdownBucketMenu.this.dismiss();
            }
        });
    }

    public void setOnBucketSelectedListener(OnBucketSelectedListener listener) {
        this.selectListener = listener;
    }

    /**
     * The argument must be non-null. Its entries are copied, so later changes to the caller's list
     * show only after another call.
     */
    public void setBuckets(List<AlbumBucket> buckets) {
        this.buckets.clear();
        adapter.notifyDataSetChanged();
        this.buckets.addAll(buckets);
        adapter.notifyDataSetChanged();
    }

    class BucketAdapter extends ListAdapterBase<AlbumBucket> {

        private Context context;

        private BucketAdapter(Context context, List<AlbumBucket> dataSet) {
            super(context, dataSet);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BucketViewHolder holder = null;
            // Rows are reused: a new row stores its holder as the view tag, and a recycled row
            // gets the holder back from it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.albun_dropdown_list_item, null);
                holder = new BucketViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BucketViewHolder) convertView.getTag();
            }

            // A fresh click listener is set on every bind because recycled rows move between
            // positions; it captures the bucket at this position.
            final AlbumBucket bucket = buckets.get(position);
            holder.bind(getItem(position));
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != selectListener) {
                        selectListener.onBucketSelected(bucket.getCoverPath(), bucket.getBucketName(),
                                bucket.getBucketId());
                    }
                }
            });
            return convertView;
        }

        class BucketViewHolder {

            ImageView thumbView;
            TextView nameView;
            TextView countView;

            BucketViewHolder(View view) {
                thumbView = (ImageView) view.findViewById(R.id.album_dropdown_dir_thumb);
                thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                nameView = (TextView) view.findViewById(R.id.album_dropdown_dir_name);
                countView = (TextView) view.findViewById(R.id.album_dropdown_dir_item_num);
            }

            /**
             * When the bucket has no id but has a path, the id becomes the path's parent directory
             * and lastModified is read from the file. For example, a path /sdcard/DCIM/a.jpg gives
             * the id /sdcard/DCIM.
             */
            void bind(AlbumBucket bucket) {
                nameView.setText(bucket.getBucketName());
                countView.setText(String.valueOf(bucket.getImageCount()));

                try {
                    if (bucket.getBucketId() == null) {
                        String bucketPath = bucket.getBucketPath();
                        if (null != bucketPath) {
                            File file = new File(bucketPath);
                            bucket.setBucketId(file.getParent());
                            bucket.setLastModified(file.lastModified());
                        }
                    }

                    // A null bucket path makes new File throw. That error, or any loader error, is
                    // caught and printed, which leaves the previous thumbnail in a recycled row.
                    File file = new File(bucket.getBucketPath());

                    ImageLoader.withManager(context).load(file).into(thumbView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
