/*
 * Measures and empties the app's internal cache directory and, when one is present, its external
 * one. The size label is filled once when the activity is created and again after each clear.
 * Measuring walks each directory recursively, and clearing is passed to FileUtils one directory at
 * a time. The static helpers take any Context and do not touch the fragment's views.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.uue.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows how much the app's caches hold (its cache directories, the image cache among them) and
 * clears them. Its setup hooks run in onActivityCreated in the order views, data, toolbar,
 * listeners.
 */
public class ClearCacheFragment extends BaseFragment {
    public static ClearCacheFragment newInstance() {
        return new ClearCacheFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clear_cache, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must come first, because showSize in initData writes to sizeTv and
        // initListeners attaches to clearBtn, and both are looked up there.
        initViews();
        initData();
        initToolbar();
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private TextView sizeTv;
    private View clearBtn;

    private void initViews() {
        initTopBar();
        sizeTv = (TextView) findViewById(R.id.clear_cache_size_tv);
        clearBtn = findViewById(R.id.clear_cache_btn);
    }

    private void initData() {
        showSize();
    }

    private void initToolbar() {
        setTopBarTitle(R.string.clear_cache_title);
        setTopBarLeftTextViewIconWithIntrinsicSize(R.drawable.common_top_bar_left_icon);
    }

    private void initListeners() {
        setTopBarLeftContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finishActivity();
            }
        });
        clearBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clearing happens before measuring, so the label shows what is left after the
                // clear.
                clearCaches(mContext);
                showSize();
                ToastUtils.showToast(mContext, getString(R.string.clear_cache_done));
            }
        });
    }

    private void showSize() {
        sizeTv.setText(getString(R.string.clear_cache_size,
                Formatter.formatFileSize(mContext, measureCaches(mContext))));
    }

    /**
     * The app's cache directories: internal and external.
     */
    static List<File> cacheDirs(Context context) {
        // The internal cache is always first. The external one is added only when
        // getExternalCacheDir is non-null; it returns null when shared storage is unavailable.
        List<File> dirs = new ArrayList<>();
        dirs.add(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            dirs.add(external);
        }
        return dirs;
    }

    /**
     * Sums sizeOf over cacheDirs. For example, an internal cache of 3,000 bytes and an external
     * one of 2,000 bytes give 5,000.
     */
    static long measureCaches(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        return size;
    }

    static void clearCaches(Context context) {
        for (File dir : cacheDirs(context)) {
            FileUtils.clearDirectory(dir);
        }
    }

    /**
     * Returns a plain file's length, or otherwise the recursive sum over its children. For
     * example, a directory holding a 10-byte file and a subdirectory with a 5-byte file yields 15.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a path that is not a readable directory, so such an entry,
        // like a missing directory, counts as zero.
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
