/*
 * Shows the images of one media bucket as a grid of thumbnails and reports taps to the host
 * activity. newInstance packs the bucket's id, name and path into arguments, which onCreate reads
 * back. onActivityCreated takes the selection model from an AlbumActivity host and starts the
 * first load. LoadAlbumsTask lists the images on a background thread and copies them into the list
 * that AlbumAdapter shares, while refreshData reloads only when the folder's modification time
 * changes. A layout listener sizes the grid cells from the grid's measured width, and each cell's
 * touch listener runs the press animation and sends a finished tap to onItemClick.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvozo.uue.R;
import com.renvozo.uue.app.album.AlbumActivity;
import com.renvozo.uue.app.album.widget.AlbumTopBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumGridFragment extends BaseAlbumFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String bucketId;
    private String bucketName;
    private String bucketPath;

    /**
     * Starts at -1, which File.lastModified does not return, so the first refreshData with a
     * non-null path always reloads.
     */
    private long lastModified = -1;
    private List<AlbumImage> albums;
    private AlbumAdapter adapter;
    private OnImageItemClickListener clickListener;

    /**
     * Set only when the host is an AlbumActivity; otherwise it stays null.
     */
    private UriViewCache albumSelector = null;
    /**
     * Pointer index recorded on a touch-down; -1000 after a release or cancel means no press is
     * being tracked. One field is shared by every cell.
     */
    private int pressedIndex;

    /**
     * The argument keys must match the ones onCreate reads.
     */
    public static final AlbumGridFragment newInstance(String id, String name, String path) {
        AlbumGridFragment fragment = new AlbumGridFragment();
        Bundle args = new Bundle();
        args.putString("bucketId", id);
        args.putString("bucketName", name);
        args.putString("bucketPath", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here makes attaching fail at once, with a clear message, if the host does
            // not implement the listener.
            clickListener = (OnImageItemClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "onAttach Activity must implement OnImageItemClickListener");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        bucketId = args.getString("bucketId");
        bucketName = args.getString("bucketName");
        bucketPath = args.getString("bucketPath");
        albums = new ArrayList<>();
        // The adapter keeps this same list, so the load task can clear and refill it and then call
        // notifyDataSetChanged without making a new adapter.
        adapter = new AlbumAdapter(getActivity(), albums);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity() instanceof AlbumActivity) {
            albumSelector = ((AlbumActivity) getActivity()).getAlbumModel();
        }
        // Loading starts after albumSelector is set, so selection is ready by the time the images
        // arrive.
        loadAlbums();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.album_grid, container, false);
        final GridView gridView = (GridView) root.findViewById(R.id.album_grid);

        //top bar operate
        AlbumTopBarView topBar = (AlbumTopBarView)root.findViewById(R.id.top_bar);
        topBar.setLeftText(bucketName);
        topBar.setOnLeftClickListener(this);
        topBar.setOnRightClickListener(this);

        // initialize adapter
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));

        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A column count of 0 means the grid is not sized yet. The listener fires on every
                // layout but does nothing once sizing succeeds, and it tries again if the width
                // gave no columns.
                if (adapter.getColumnCount() == 0) {
                    // Example: a 1080-pixel-wide grid with 200-pixel thumbnails and 10-pixel
                    // spacing gives 1080 / 210 = 5 columns. The next line then gives 1080 / 5 - 10
                    // = 206 pixels of height.
                    final int columnCount = (int) Math.floor(gridView.getWidth()
                            / (thumbnailSize + thumbnailSpacing));
                    if (columnCount > 0) {
                        // The height is the column width minus the spacing, so cells come out
                        // close to square.
                        final int itemHeight = (gridView.getWidth() / columnCount) - thumbnailSpacing;
                        adapter.setColumnCount(columnCount);
                        adapter.setItemHeight(itemHeight);
                    }
                }
            }
        });

        return root;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.top_bar_left_label) {
            // The left label returns to the previous back-stack entry; the right label closes the
            // whole activity.
            getActivity().getSupportFragmentManager().popBackStack();
        }else if (viewId == R.id.top_bar_right_label) {
            getActivity().finish();
        }
    }

    @Override
    protected void refreshData() {
        // A reload runs only when the folder's timestamp differs from the last one seen; a null
        // path never reloads.
        if (bucketPath != null) {
            File file = new File(bucketPath);
            long lastModified = file.lastModified();
            if (this.lastModified != lastModified)
            {
                this.lastModified = lastModified;
                loadAlbums();
            }
        }
    }

    public void loadAlbums()
    {
        // Each call starts a new task, and the loading dialog stays up until that task ends.
        new LoadAlbumsTask().execute();
    }

    class LoadAlbumsTask extends AsyncTask<Void, Void, List<AlbumImage>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected List<AlbumImage> doInBackground(Void... params) {
            // Runs off the UI thread and takes its context from ForegroundTracker rather than from
            // the fragment.
            return MediaBuckets.listImages(ForegroundTracker.getInstance().getContext(), bucketId);
        }

        @Override
        protected void onPostExecute(List<AlbumImage> result) {
            super.onPostExecute(result);
            dismissLoadingDialog();
            // A null or empty result leaves the previous list and grid untouched, so the old
            // thumbnails stay on screen.
            if (result != null && result.size() > 0) {
                albums.clear();
                albums.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Uri uri = albums.get(position).getUri();
        // A selection is tried only while the selector reports spare capacity.
        if (clickListener  != null && albumSelector.hasCapacity()) {
            if (clickListener != null)
            {
                // The host decides whether to accept the image; only an accepted image has its URI
                // and cell view added to the selector.
                if (clickListener.onImageItemSelected(albums.get(position))) {
                    albumSelector.addItem(uri, view);
                }
            } else {
                clickListener.onImageItemPosition(albumSelector.getCount());
            }

        }
    }

    public interface OnImageItemClickListener {
        public boolean onImageItemSelected(AlbumImage albumImage);
        public void onImageItemPosition(int count);
    }

    class AlbumAdapter extends ListAdapterBase<AlbumImage> {

        /**
         * Both stay 0 until the layout listener sets them; a column count of 0 is the "not sized"
         * marker.
         */
        private int itemHeight = 0;
        private int columnCount = 0;
        /**
         * A MATCH_PARENT height until setItemHeight replaces it; one instance is shared by every
         * cell's views.
         */
        private FrameLayout.LayoutParams itemLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        class ViewHolder {

            ImageView thumbnail;
            ImageView pressedOverlay;

            public ViewHolder(View v) {
                this.thumbnail = (ImageView) v.findViewById(R.id.album_thumb);
                this.thumbnail.setLayoutParams(itemLayoutParams);
                this.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.pressedOverlay = (ImageView) v.findViewById(R.id.album_pressed);
                // The overlay stays hidden until a touch-down shows it.
                this.pressedOverlay.setVisibility(View.GONE);
            }

            public void bind(final AlbumImage album) {

                // Skips loading while the fragment is not attached.
                if (isAdded()) {
                    // Cells built before the height was known get the new layout params the next
                    // time they are bound.
                    if (thumbnail.getLayoutParams().height != itemHeight) {
                        thumbnail.setLayoutParams(itemLayoutParams);
                        pressedOverlay.setLayoutParams(itemLayoutParams);
                    }
                    getImageLoader().asBitmap().load(new File(album.getPath())).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // On a decode failure the image's mime type is replaced with a marker
                            // string. Returning false lets Glide still run its normal failure
                            // handling on the view.
                            album.setMimeType("unsupport_image_format");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the bitmap into the thumbnail as
                            // usual.
                            return false;
                        }
                    }).into(thumbnail);
                }
            }

        }

        public AlbumAdapter(Context context, List<AlbumImage> items) {
            super(context, items);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.album_grid_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A new listener is set on each getView, so a recycled cell reports its current
            // position and not the one it had before.
            view.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    boolean consume;
                    // Action 0 is ACTION_DOWN. Returning true here keeps the rest of the gesture
                    // coming to this cell.
                    if (event.getAction() == 0)
                    {
                        Animation am = AnimationUtils.loadAnimation(context, R.anim.anim_album_down);
                        am.setFillAfter(true);
                        v.startAnimation(am);
                        v.findViewById(R.id.album_pressed).setVisibility(View.VISIBLE);
                        consume = true;
                        pressedIndex = event.getActionIndex();
                    }
                    else if (event.getAction() == android.view.MotionEvent.ACTION_CANCEL)
                    {
                        Animation am = AnimationUtils.loadAnimation(context, R.anim.anim_album_up);
                        v.startAnimation(am);
                        v.findViewById(R.id.album_pressed).setVisibility(View.GONE);
                        consume = false;
                        pressedIndex =  -1000;
                    }
                    else if (((event.getAction() == android.view.MotionEvent.ACTION_UP)|| (event.getActionMasked() == 6)) && (event.getActionIndex() == pressedIndex))
                    {
                        Animation am = AnimationUtils.loadAnimation(context, R.anim.anim_album_up);
                        v.startAnimation(am);
                        v.findViewById(R.id.album_pressed).setVisibility(View.GONE);
                        // Passes a null parent, which onItemClick does not use.
                        onItemClick(null, v, position, 0L);
                        consume = false;
                        pressedIndex =  -1000;
                    }
                    else
                    {
                        // Moves and other actions are consumed, so the cell keeps the gesture
                        // until it ends.
                        consume = true;
                    }
                    return consume;
                }
            });
            holder.bind(getItem(position));
            return view;
        }

        public void setItemHeight(int height) {
            // Returning early when the height is unchanged avoids making new params and refreshing
            // the grid again for nothing.
            if (height == itemHeight)
                return;
            itemHeight = height;
            // A new params object instead of changing the old one: bind's height check then sees
            // stale params on existing cells and swaps them.
            itemLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            notifyDataSetChanged();
        }

        public void setColumnCount(int count) {
            // Does not refresh the grid; setItemHeight, called right after, does that.
            columnCount = count;
        }

        public int getColumnCount() {
            return columnCount;
        }

    }
}
