package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

/**
 * The on-disk layout of the avatar data under the app's storage directory:
 * <pre>
 * uavatar/resource/            Unity resources (copied from the assets) and downloaded materials,
 *                              one directory per material type
 * uavatar/json/&lt;uid&gt;/          the users' avatar configs
 * uavatar/avatar/&lt;uid&gt;/&lt;name&gt;/  the users' unpacked avatar data
 * uavatar/zip/                 packed avatar data before upload
 * </pre>
 */
public class AvatarPathUtils {

    private static final String JSON_SUFFIX = ".json";
    private static final String ZIP_SUFFIX = ".zip";

    /**
     * The root of all avatar data, ending without a separator.
     */
    private static String getRootPath() {
        return StoragePaths.getStorageDir() + "uavatar";
    }

    /**
     * The resource directory ending with a separator, for appending a resource id.
     */
    public static String getBasePath() {
        return getResourceDir() + File.separator;
    }

    public static String getBaseDir() {
        return getBasePath();
    }

    /**
     * Where the Unity resources live; handed to Unity as its data path.
     */
    public static String getResourceDir() {
        return mkdirs(getRootPath() + File.separator + "resource");
    }

    /**
     * A bundled resource given by its relative id (a config's local_url), e.g. "Hair/hair_01".
     */
    public static String getResourceDir(String resourceId) {
        return getResourceDir() + File.separator + resourceId;
    }

    public static String resolvePath(String resourceId) {
        return getResourceDir(resourceId);
    }

    public static String toLocalPath(String resourceId) {
        return getResourceDir(resourceId);
    }

    public static String getPath(String resourceId) {
        return getResourceDir(resourceId);
    }

    /**
     * Where a downloaded material package of the given type is unpacked: the type's directory,
     * named for the package file.
     */
    public static String buildPath(String type, String packageUrl) {
        return getResourceDir() + File.separator + type + File.separator + getFileName(packageUrl);
    }

    /**
     * The last path segment of a url without query and extension; "" for an empty url.
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getAvatarPath() {
        return getResourceDir();
    }

    /**
     * The directory of the avatar config files and of the avatar JSONs written for upload.
     */
    public static String getAvatarDir() {
        return getJsonDir();
    }

    public static String getJsonDir() {
        return mkdirs(getRootPath() + File.separator + "json");
    }

    public static String getJsonSuffix() {
        return JSON_SUFFIX;
    }

    public static String getFileSuffix() {
        return JSON_SUFFIX;
    }

    public static String getUniqueSuffix() {
        return JSON_SUFFIX;
    }

    public static String getZipDir() {
        return mkdirs(getRootPath() + File.separator + "zip");
    }

    public static String getZipSuffix() {
        return ZIP_SUFFIX;
    }

    public static String getZipBaseName() {
        return generateFileName();
    }

    public static String generateFileName() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Where the avatar config downloaded from configUrl is kept for this user.
     */
    public static String getLocalCompressedPath(long userId, String configUrl) {
        return mkdirs(getJsonDir() + File.separator + userId) + File.separator
                + getFileName(configUrl) + JSON_SUFFIX;
    }

    /**
     * The parent of every user's unpacked avatar data.
     */
    public static String getServerCompressedPath() {
        return getRootPath() + File.separator + "avatar";
    }

    public static String getPackageKey() {
        return "useravatar_url";
    }

    /**
     * Where the user-data zip at packageUrl is unpacked for this user.
     */
    public static String getPackageDir(long userId, String packageUrl) {
        return getServerCompressedPath() + File.separator + userId + File.separator
                + getFileName(packageUrl);
    }

    public static String getAvatarPath(long userId, String packageUrl) {
        return getPackageDir(userId, packageUrl);
    }

    public static String getUserAvatarPath(long userId, String packageUrl) {
        return getPackageDir(userId, packageUrl);
    }

    public static String getUserAvatarDir(long userId, String packageUrl) {
        return getPackageDir(userId, packageUrl);
    }

    /**
     * Where a new avatar's data is written before it is packed and uploaded.
     */
    public static String getAvatarRootPath() {
        return mkdirs(getRootPath() + File.separator + "create");
    }

    /**
     * Remembers the style folder of the user's saved avatar.
     */
    public static void saveAvatarPath(long userId, String folderName) {
        UserPreferences.setUavatarStyleFilename(userId, folderName);
    }

    /**
     * After registration: the avatar config written before the account existed (configPath) is
     * kept as the new user's config for arUrl, where readConfig finds it. A path that is not a
     * file leaves nothing to keep.
     */
    public static void saveAvatarPath(String configPath, long userId, String arUrl) {
        if (TextUtils.isEmpty(configPath) || TextUtils.isEmpty(arUrl) || !new File(configPath).isFile()) {
            return;
        }
        FileUtils.copyFile(new File(configPath), new File(getLocalCompressedPath(userId, arUrl)));
    }

    public static String getStyleFolderName(long userId) {
        return UserPreferences.getUavatarStyleFilename(userId);
    }

    /**
     * Remembers the directory the user's avatar data was copied to.
     */
    public static void saveAvatarDir(long userId, String dir) {
        UserPreferences.setUavatarUserHeadDir(userId, dir);
    }

    /**
     * After registration: the avatar data Unity wrote into srcDir before the account existed is
     * copied to the new user's directory for packageUrl, which is remembered, and srcDir is
     * emptied, as the modeling screen does for a signed-in user.
     */
    public static void saveAvatarDir(String srcDir, long userId, String packageUrl) {
        File[] files = TextUtils.isEmpty(srcDir) ? null : new File(srcDir).listFiles();
        if (files == null || TextUtils.isEmpty(packageUrl)) {
            return;
        }
        String destPath = getUserAvatarDir(userId, packageUrl);
        File destDir = new File(destPath);
        destDir.mkdirs();
        for (File file : files) {
            if (file.isFile()) {
                FileUtils.copyFile(file, new File(destDir, file.getName()));
            }
        }
        saveAvatarDir(userId, destPath);
        FileUtils.clearDirectory(new File(srcDir));
    }

    /**
     * The remembered avatar data directory, else where packageUrl's data is unpacked.
     */
    public static String getUserHeadPath(long userId, String packageUrl) {
        return UserPreferences.getUavatarUserHeadDir(userId, getPackageDir(userId, packageUrl));
    }

    /**
     * The stored avatar config for this user and config url, or null when there is none.
     */
    public static String readConfig(long userId, String configUrl) {
        if (TextUtils.isEmpty(configUrl)) {
            return null;
        }
        File file = new File(getLocalCompressedPath(userId, configUrl));
        return file.exists() ? FileUtils.readFile(file.getAbsolutePath()) : null;
    }

    public static String readAvatarJson(long userId, String configUrl) {
        return readConfig(userId, configUrl);
    }

    private static String mkdirs(String dir) {
        new File(dir).mkdirs();
        return dir;
    }
}
