/*
 * Sends each message to Android logcat and appends it to a per-day text file on external storage.
 * info and warn first recompute canLog from the local flag and RuntimeConfig, and drop the message
 * when it is false. Otherwise they log to logcat and hand the text to the synchronized
 * writeToFile, which formats it with buildLogLine. The directory, formats and file name are fixed
 * once when the class loads, so a process still running the next day keeps writing to the first
 * day's file.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BootLog {

    /**
     * Private and never reassigned in this class, so canLog in practice follows
     * RuntimeConfig.isLoggingEnabled alone.
     */
    private static boolean enabled = true;
    private static boolean canLog = true;

    /**
     * canLog needs both the local switch and RuntimeConfig logging. info() and warn() call this
     * before each message.
     */
    private static void refreshEnabled() {
        canLog = enabled && RuntimeConfig.isLoggingEnabled();
    }

    private static final String logDir;
    private static final SimpleDateFormat timeFormat;
    private static final SimpleDateFormat dateFormat;

    private static final String today;
    private static final String fileName;

    static {
        String dir = storageDir();
        // storageDir always ends with a separator, so the two subdirectory names can be appended
        // without adding one.
        logDir = dir + ".shanliao/" + "sdk_logs/";
        // "SS" pads milliseconds to at least two digits: 5 ms prints as "05" and 123 ms as "123".
        // SimpleDateFormat is not thread-safe, but timeFormat is only used from inside the
        // synchronized writeToFile.
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS", Locale.getDefault());
        dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        today = dateFormat.format(new Date(System.currentTimeMillis()));
        // Gives "bootlog" followed by the 8-digit yyyyMMdd date of class loading and ".txt".
        fileName = "bootlog" + today + ".txt";
    }

    private static String tag(String tag) {
        return "SDKLog BootLog " + tag;
    }

    /**
     * Refreshes canLog, so this follows the current logging state.
     */
    public static void info(final String tag, final String message) {
        refreshEnabled();
        if (!canLog) {
            return;
        }

        Log.i(tag(tag), message);
        writeToFile(fileName, tag, message);
    }

    public static void warn(final String tag, final String message) {
        refreshEnabled();
        if (!canLog) {
            return;
        }

        Log.w(tag(tag), message);
        writeToFile(fileName, tag, message);
    }

    /**
     * Synchronized so that concurrent info and warn calls cannot interleave their seek-and-write
     * pairs. Seeking to file.length() before writing appends to the existing file. When storage is
     * not mounted, nothing is written and the message reaches only logcat. Any exception is logged
     * to logcat and swallowed, so file failures never reach the caller.
     */
    private static synchronized void writeToFile(String fileName, String tag, String content) {
        RandomAccessFile raf = null;

        try {
            if (isStorageMounted()) {
                File filePath = new File(logDir);
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }

                File file = new File(filePath, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                raf = new RandomAccessFile(file, "rw");
                raf.seek(file.length());

                // The line break goes before each entry, so the file starts with an empty line and
                // the last entry has no trailing newline.
                String strHeader = "\r\n" + buildLogLine(tag, content);

                // getBytes() encodes with the platform default charset.
                raf.write(strHeader.getBytes());
            }
        } catch (Exception e) {
            Log.e(tag(""), e.toString(), e);
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                    raf = null;
                }
            } catch (IOException e) {
                Log.e(tag(""), e.toString(), e);
            }
        }
    }

    private static boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(state);
    }

    private static final String storageDir() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }

        return path;
    }

    /**
     * Produces "pid (Trd: threadId threadName) time Class: tag > content", for example "1234 (Trd:
     * 1 main) <time> Class: Net > connected".
     */
    private static final String buildLogLine(String tag, String content) {
        final String time = timeFormat.format(Calendar.getInstance().getTime());
        final int pid = android.os.Process.myPid();
        final Thread thread = Thread.currentThread();

        StringBuilder sb = new StringBuilder();
        sb.append(pid).append(" (Trd: ")
                .append(thread.getId()).append(" ").append(thread.getName()).append(") ")
                .append(time).append(" Class: ").append(tag).append(" > ").append(content);

        return sb.toString();
    }
}
