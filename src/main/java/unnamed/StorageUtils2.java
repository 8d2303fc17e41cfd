/*
 * Resolves app storage directories through a shared file-manager instance that init configures.
 * Each directory getter picks the external variant when StoragePaths reports external storage
 * available and an internal one otherwise, and returns the path with a trailing separator. getPath
 * instead always uses the internal cache and skips that step. The storage-state and space
 * exceptions are passed on to callers.
 */
package unnamed;

import android.content.Context;

import com.renvozo.library.filemanager.FileManager;
import com.renvozo.library.filemanager.RequestConfig;
import com.renvozo.library.filemanager.exception.NotEnoughSpaceException;
import com.renvozo.library.filemanager.exception.SDCardStateException;

import java.io.File;

public class StorageUtils2 {
	public static void init(Context context) {
		// Root and app directory names, plus a size limit of 50 * 1024 * 1024 = 52,428,800 bytes.
		RequestConfig build = new RequestConfig.Builder()
				.setRootDir("examplecorp")
				.setAppDir("uue")
				.setSizeLimit(50 * 1024 * 1024)
				.build();
		FileManager.getInstance().init(context, build);
	}

	public static String getTempDirectory() throws SDCardStateException, NotEnoughSpaceException {
		return getDirectory("temp");
	}

	public static String getDefaultDirectory() throws SDCardStateException, NotEnoughSpaceException {
		// Unlike getTempDirectory, this goes through getFilesDirectory, so with external storage
		// it lands in the external files dir.
		return getFilesDirectory("whee");
	}

	public static String getPath(String child) {
		return FileManager.getInstance().getInternalCacheDir(child);
	}

	public static String getDirectory(String child) throws SDCardStateException, NotEnoughSpaceException {
		String directory;
		if (StoragePaths.isExternalStorageAvailable()) {
			directory = FileManager.getInstance().getExternalDir(child);
		} else {
			directory = FileManager.getInstance().getInternalDir(child);
		}
		// The separator lets callers append a file name directly; for example ".../temp" becomes
		// ".../temp/".
		if (!directory.endsWith(File.separator)) {
			directory += File.separator;
		}
		return directory;
	}

	public static String getCacheDirectory(String child) throws SDCardStateException, NotEnoughSpaceException {
		String directory;
		if (StoragePaths.isExternalStorageAvailable()) {
			directory = FileManager.getInstance().getExternalCacheDir(child);
		} else {
			directory = FileManager.getInstance().getInternalCacheDir(child);
		}
		if (!directory.endsWith(File.separator)) {
			directory += File.separator;
		}
		return directory;
	}

	public static String getFilesDirectory(String child) throws SDCardStateException, NotEnoughSpaceException {
		String directory;
		if (StoragePaths.isExternalStorageAvailable()) {
			directory = FileManager.getInstance().getExternalFilesDir(child);
		} else {
			// Without external storage this falls back to the internal dir, the same path
			// getDirectory returns.
			directory = FileManager.getInstance().getInternalDir(child);
		}
		if (!directory.endsWith(File.separator)) {
			directory += File.separator;
		}
		return directory;
	}
}
