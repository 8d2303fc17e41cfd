/*
 * File and directory helpers built on java.io and the Android asset manager. They read and write
 * whole files, create, clear and delete directory trees, copy files, assets and streams, and
 * locate a cache subdirectory. Most methods catch exceptions, print the stack trace and return
 * null, false or a partial result instead of throwing. copyAssetsDir, copyAsset and
 * writeStreamToFile are the ones that let IOException reach the caller. closeQuietly is the shared
 * cleanup step for streams.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static String readFile(String source) {
        InputStream in = null;
        ByteArrayOutputStream outBuffer = null;
        String contents = null;
        try {
            // A null or empty source skips reading and returns null, and so does any IOException.
            if (!TextUtils.isEmpty(source)) {
                in = new FileInputStream(source);
                // available() only sizes the initial buffer; the loop reads to the end of the
                // stream regardless.
                outBuffer = new ByteArrayOutputStream(in.available());
                byte[] buf = new byte[4096];
                int count;
                while ((count = in.read(buf)) != -1) {
                    outBuffer.write(buf, 0, count);
                }
                // Bytes are decoded with the platform default charset.
                contents = outBuffer.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(outBuffer);
        }
        return contents;
    }

    public static void writeFile(String content, String dir, String fileName) {
        FileWriter writer = null;
        try {
            File file2 = new File(dir);
            if (!file2.exists())
                file2.mkdirs();
            File file3 = new File(file2, fileName);
            // FileWriter truncates any existing file and encodes with the platform default
            // charset.
            writer = new FileWriter(file3);
            writer.write(content);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean fileExists(String sFileName) {
        boolean flag = false;
        // trim() runs before the empty check, so a name of only spaces counts as absent.
        if (!TextUtils.isEmpty(sFileName.trim())) {
            File file = new File(sFileName);
            if (file.exists()) {
                flag = true;
            }
        }
        return flag;
    }

    public static void makeDirs(String dirpath) {
        if (dirpath == null || dirpath.equals("")) {
            return;
        }
        File file = new File(dirpath);
        // This is also reached when the path is an existing plain file. mkdirs then returns false
        // and nothing changes.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * 删除指定目录及目录内的所有子目录和文件
     */
    public static void deleteDirectory(File file) {
        // The contents go first because File.delete succeeds only on an empty directory.
        if (file.exists() && file.isDirectory()) {
            clearDirectory(file);
            file.delete();
        }
    }

    /**
     * Works depth-first: each subdirectory is emptied by recursion before it is deleted, and the
     * directory passed in is kept. Delete results are ignored, so an entry that cannot be removed
     * stays without any report.
     */
    public static void clearDirectory(File file) {
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read, so that case is skipped.
            if(files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        clearDirectory(f);
                        f.delete();
                    } else if (f.isFile()) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * 删除一个文件
     *
     * @param fileName deleted file name
     * @return 如果删除成功true否则false
     */
    public static boolean deleteFile(String fileName) {
        boolean flag = false;
        if (!TextUtils.isEmpty(fileName)) {
            flag = deleteFile(new File(fileName));
        }
        return flag;
    }

    /**
     * 删除一个文件
     *
     * @param file deleted file
     * @return 如果删除成功true否则false
     */
    public static boolean deleteFile(File file) {
        boolean flag = false;
        if (file != null && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * An existing destFile is overwritten. A failure part-way is only printed and can leave a
     * partly written destination.
     */
    public static void copyFile(File srcFile, File destFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(srcFile));
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] buf = new byte[4096];
            int count;
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 递归复制 assets 目录 srcPath 到 dstPath/resfile
     */
    public static void copyAssetsDir(Context context, String srcPath, String resfile, String dstPath) throws IOException {

        // The destination is dstPath/resfile, and recursion extends resfile rather than dstPath,
        // so the asset tree is mirrored there. For example, srcPath "web" with child folder "css"
        // recurses with srcPath "web/css" and resfile "<resfile>/css".
        File dstdir = new File(dstPath, resfile);
        if (!dstdir.exists()) {
            dstdir.mkdirs();
        }
        AssetManager assetManager = context.getAssets();
        int i;
        String[] files = assetManager.list(srcPath);
        for (i = 0; i < files.length; i++) {
            String fileName = files[i];
            String srcFullPath = srcPath + File.separator + fileName;
            String dstFullPath = dstdir + File.separator + fileName;

            // An asset path that lists no children is treated as a file and copied; any other path
            // is recursed into as a directory.
            if (assetManager.list(srcFullPath).length == 0) {
                copyAsset(assetManager, srcFullPath, dstFullPath);
            } else {
                copyAssetsDir(context, srcFullPath, resfile + File.separator + fileName, dstPath);
            }

        }
    }

    public static void copyAsset(AssetManager assets, String srcFile, String destFile) throws IOException {
        // The asset stream is closed by writeStreamToFile through its BufferedInputStream wrapper.
        InputStream in = assets.open(srcFile);
        writeStreamToFile(in, destFile);
    }

    public static void writeStreamToFile(InputStream is, String path) throws IOException {
        BufferedInputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(is);
            out = new BufferedOutputStream(new FileOutputStream(path));

            byte[] buf = new byte[4096];
            int count;
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
            // Closing inside the try lets a flush or close failure reach the caller instead of
            // being swallowed by closeQuietly.
            out.close();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String saveStream(InputStream is, String path, String fileName) {

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // false opens the file for overwrite rather than append.
            fos = new FileOutputStream(new File(path, fileName), false);
            bos = new BufferedOutputStream(fos);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // The path is built even when writing failed, so the return value does not show that the
        // file exists.
        return path + File.separator + fileName;
    }

    public static String getCacheSubDir(Context context, String sDir) {
        String cacheDir;
        // When external storage is mounted, the app's external cache is preferred, falling back to
        // the internal cache. Otherwise the internal cache is used only if it exists.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            cacheDir = externalCacheDir != null ? externalCacheDir.getPath() : context.getCacheDir().getPath();
        } else {
            File cacheDir1 = context.getCacheDir();
            cacheDir = cacheDir1 != null && cacheDir1.exists() ? cacheDir1.getPath() : null;
        }

        // For example, sDir "images" gives "<cache>/images", created if missing, and the same
        // string is returned.
        File file = new File(cacheDir + File.separator + sDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return cacheDir + File.separator + sDir;
    }
}
