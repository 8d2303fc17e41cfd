/*
 * Lists the device's image folders and reports the folder the user taps to the host activity.
 * LoadBucketsTask shows the loading dialog, calls MediaBuckets on a background thread and copies a
 * non-empty result into the buckets list that BucketAdapter wraps. When the fragment resumes after
 * a pause, refreshData compares each folder's stored modification time with the file system and
 * reloads everything if any time differs. A tap passes the folder's cover path, name and id to the
 * host activity, which must implement OnBucketItemClickListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.album.widget.AlbumTopBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹列表
 */
public class AlbumBucketFragment extends BaseAlbumFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 文件夹列表
     */
    private List<AlbumBucket> buckets;
    /**
     * 文件夹列表适配器
     */
    private BucketAdapter adapter;
    /**
     * 文件夹项点击回调接口
     */
    private OnBucketItemClickListener bucketListener;

    /**
     * 文件夹项点击回调接口
     */
    public interface OnBucketItemClickListener {
        /**
         * 当文件夹项点击时回调该方法
         * @param coverPath 封面图片路径
         * @param bucketName 文件夹名
         * @param bucketId 文件夹路径
         */
        public void onBucketClick(String coverPath, String bucketName, String bucketId);
    }

    /**
     * The cast is checked on attach, so a host activity without the interface fails at once with a
     * message that names it, rather than later on a tap.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            bucketListener = (OnBucketItemClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("onAttach Activity must implement OnBucketItemClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter gets this same list object, and loads clear and refill it in place, so the
        // list must never be swapped for a new one.
        buckets = new ArrayList<>();
        adapter = new BucketAdapter(getActivity(), buckets);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载文件夹列表布局
        View view = inflater.inflate(R.layout.fragment_album_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.album_list_lv);

        // The left and right bar buttons both go to onClick, which acts only on the left label id.
        AlbumTopBarView topBarView = (AlbumTopBarView) view.findViewById(R.id.top_bar);
        topBarView.setOnLeftClickListener(this);
        topBarView.setOnRightClickListener(this);


        // 设置适配器
        listView.setAdapter(adapter);
        // 设置项点击回调
        listView.setOnItemClickListener(this);
        // 设置滚动监听，用于加载图片
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.withFragment(this), false, true));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 加载文件夹
        loadBuckets();
    }

    /**
     * 加载文件夹列表
     */
    private void loadBuckets() {
        // Each call starts a new task, and the result replaces the list when it arrives on the UI
        // thread.
        new LoadBucketsTask().execute();
    }

    @Override
    public void onClick(View view) {
        // 返回按钮被点击时
        if(view.getId() == R.id.top_bar_left_label) {
            // The back label closes the whole activity.
            getActivity().finish();
        }
    }

    @Override
    public void refreshData() {
        // buckets is null only before onCreate has run.
        if(buckets != null) {
            // 所有文件夹均未变化时为true
            boolean isDirNeedRefresh = true;
            try {
                //判断文件夹列表最后更新时间是否有变化
                for (int i=0; i<buckets.size(); i++) {
                    if (buckets.get(i).getBucketId() != null) {
                        File file = new File(buckets.get(i).getBucketId());
                        // The &= keeps a false value once any folder differs.
                        isDirNeedRefresh &= buckets.get(i).getLastModified() == file.lastModified();
                        // The stored time is updated even when a reload follows, so the next check
                        // compares against the current time.
                        buckets.get(i).setLastModified(file.lastModified());
                    } else {
                        // A folder with no id gets one from the parent directory of its cover
                        // image; its time is not compared in this pass.
                        String imagePath = buckets.get(i).getBucketPath();
                        if (imagePath != null) {
                            File file = new File(imagePath);
                            String parentDir = file.getParent();
                            buckets.get(i).setBucketId(parentDir);
                        }
                    }
                }
            } catch (Exception e) {
                // The error is logged, and the flag keeps whatever value it had when the exception
                // was thrown.
                FileLogger.error("BucketFragment", e.getMessage());
            }
            // If no folder changed, nothing is reloaded.
            if (!isDirNeedRefresh) {
                loadBuckets();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the list directly, which works because the adapter was built on
        // this same list.
        AlbumBucket bucket = buckets.get(position);
        // A null entry or a missing listener makes the tap do nothing.
        if(bucket != null && bucketListener != null) {
            //点击回调，将封面路径，相册名及文件夹路径传出
            bucketListener.onBucketClick(bucket.getCoverPath(), bucket.getBucketName(), bucket.getBucketId());
        }
    }

    /**
     * 相册文件夹列表适配器
     */
    class BucketAdapter extends ListAdapterBase<AlbumBucket> {

        public BucketAdapter(Context context, List<AlbumBucket> dataSet) {
            super(context, dataSet);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BucketViewHolder holder;
            if(convertView == null) {
                // The row view is inflated without a parent.
                convertView = inflater.inflate(R.layout.album_list_item, null);
                holder = new BucketViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BucketViewHolder) convertView.getTag();
            }
            // A reused row keeps its holder in the view tag, so lookups by id happen once per row
            // view.
            holder.bind(getItem(position));
            return convertView;
        }

        /**
         * 相册文件夹项
         */
        class BucketViewHolder {
            /** 相册缩略图 */
            ImageView thumbView;
            /** 相册名 */
            TextView nameView;
            /** 项数 */
            TextView itemNumView;
            /** 文件夹路径 */
            TextView pathView;

            public BucketViewHolder(View parent) {
                thumbView = (ImageView) parent.findViewById(R.id.album_dir_thumb);
                //缩略图截取中间无留白
                thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                nameView = (TextView) parent.findViewById(R.id.album_dir_name);
                itemNumView = (TextView) parent.findViewById(R.id.album_dir_item_num);
                pathView = (TextView) parent.findViewById(R.id.album_dir_path);
            }
            /**
             * 相册项与数据绑定
             */
            public void bind(AlbumBucket album) {
                // getString needs the fragment to be attached, so rows bound after it detaches are
                // left as they are.
                if(!isAdded()) {
                    return;
                }
                nameView.setText(album.getBucketName());
                itemNumView.setText(getString(R.string.album_dir_item_num, album.getImageCount()));
                try {
                    // Same fallback as in refreshData, but it also stores the cover file's
                    // modification time as the folder's time.
                    if (album.getBucketId() == null) {
                        String imagePath = album.getBucketPath();
                        if (imagePath != null) {
                            File file = new File(imagePath);
                            String parentDir = file.getParent();
                            album.setBucketId(parentDir);
                            album.setLastModified(file.lastModified());
                        }
                    }
                    // The text shows the folder path, which may still be null when the cover path
                    // is null too.
                    pathView.setText(album.getBucketId());
                    //加载缩略图
                    getImageLoader().asBitmap().load(new File(album.getBucketPath())).apply(requestOptions).into(thumbView);

                } catch (Exception e) {
                    // A failure here, such as new File receiving a null cover path, leaves the
                    // thumbnail unloaded while the name and count stay set.
                    e.printStackTrace();
                }

            }
        }
    }

    // 异步加载文件夹列表数据任务
    class LoadBucketsTask extends AsyncTask<Void, Void, List<AlbumBucket>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the UI thread before the background work begins.
            showLoadingDialog();
        }

        @Override
        protected List<AlbumBucket> doInBackground(Void... voids) {
            return loadBucketsInBackground();
        }

        @Override
        protected void onPostExecute(List<AlbumBucket> albumBuckets) {
            onBucketsLoaded(albumBuckets);
        }

        /**
         * 后台加载文件夹信息
         * @return 返回文件夹信息列表
         */
        protected List<AlbumBucket> loadBucketsInBackground(Void... voids) {
            // The context comes from ForegroundTracker, not from the fragment.
            return MediaBuckets.listAllBuckets(ForegroundTracker.getInstance().getContext());
        }

        /**
         * 列表加载完成回调
         * @param list 返回文件夹信息列表
         */
        protected void onBucketsLoaded(List<AlbumBucket> list) {
            // The loading dialog is dismissed whether or not anything was found.
            super.onPostExecute(list);
            dismissLoadingDialog();
            // A null or empty result keeps the current list and leaves the adapter unchanged.
            if (list != null && list.size() > 0) {
                buckets.clear();
                buckets.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
