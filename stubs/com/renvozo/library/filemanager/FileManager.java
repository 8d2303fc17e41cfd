// Stand-in for the maker's file manager library: hands out directories under the context's own
// storage (internal files/cache, or the external app dirs), created when missing. The external
// ones need mounted storage with at least the configured free space.
package com.renvozo.library.filemanager;

import android.content.Context;
import android.os.Environment;

import com.renvozo.library.filemanager.exception.NotEnoughSpaceException;
import com.renvozo.library.filemanager.exception.SDCardStateException;

import java.io.File;

public class FileManager {

    private static final FileManager INSTANCE = new FileManager();

    private Context context;
    private RequestConfig config = new RequestConfig.Builder().build();

    public static FileManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, RequestConfig config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
    }

    public String getInternalDir(String child) {
        return make(context.getFilesDir(), child);
    }

    public String getInternalCacheDir(String child) {
        return make(context.getCacheDir(), child);
    }

    /**
     * The app's directory on shared storage: <external app dir>/<rootDir>/<appDir>/<child>.
     */
    public String getExternalDir(String child) throws SDCardStateException, NotEnoughSpaceException {
        File base = checkExternal(context.getExternalFilesDir(null));
        return make(new File(new File(base.getParentFile(), config.rootDir), config.appDir), child);
    }

    public String getExternalCacheDir(String child) throws SDCardStateException, NotEnoughSpaceException {
        return make(checkExternal(context.getExternalCacheDir()), child);
    }

    public String getExternalFilesDir(String child) throws SDCardStateException, NotEnoughSpaceException {
        return make(checkExternal(context.getExternalFilesDir(null)), child);
    }

    private File checkExternal(File dir) throws SDCardStateException, NotEnoughSpaceException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || dir == null) {
            throw new SDCardStateException("external storage is not mounted");
        }
        dir.mkdirs();
        if (dir.getUsableSpace() < config.sizeLimit) {
            throw new NotEnoughSpaceException("less than " + config.sizeLimit + " bytes free in " + dir);
        }
        return dir;
    }

    private static String make(File parent, String child) {
        File dir = child == null || child.isEmpty() ? parent : new File(parent, child);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
