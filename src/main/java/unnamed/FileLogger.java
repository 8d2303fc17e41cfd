/*
 * Static logger that writes to logcat and, on request, appends formatted lines to per-day text
 * files on external storage. init stores the application context, version suffix, directory name
 * and on/off flag. Output stays off unless init or setDebug turns it on, and until init runs the
 * directory uses "tmp". The level methods send records to the error file only when isRecord is
 * true, while errorAndSave and logException write a file entry whenever output is enabled.
 * writeToFile creates the directory and a header on first use, then appends a line built by
 * formatMessage.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FileLogger {

    /**
     * This is the default path until init replaces it. It ends with a separator so a file name can
     * be appended directly.
     */
    private static String logDir = buildLogDir("tmp");

    private static String buildLogDir(String dir) {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "examplesoft"
                + File.separator + dir
                + File.separator + ".logs"
                + File.separator;
    }

    private static Context appContext;

    private static String versionSuffix;

    private static boolean enabled;

    public static void init(Context context, String versionSuffix, String dir, boolean enabled) {
        // The application context is kept rather than the one passed in, so a short-lived context
        // such as an Activity is not held by this static field.
        FileLogger.appContext = context.getApplicationContext();
        FileLogger.versionSuffix = versionSuffix;
        FileLogger.enabled = enabled;
        // Rebuilds the same layout with dir in place of "tmp". Files already written under the old
        // directory stay where they are.
        logDir = buildLogDir(dir);
    }

    /**
     * SimpleDateFormat is not thread-safe, so formatMessage formats under a lock on this object.
     * "SS" prints milliseconds with at least two digits, e.g. 5 ms as "05" and 123 ms as "123".
     */
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS", Locale.getDefault());

    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * The date is computed once at class load, so both file names stay fixed for the life of the
     * process, even across midnight.
     */
    private final static String today = dateFormat.format(new Date(System.currentTimeMillis()));

    private final static String errorLogName = "error_log" + today + ".txt";

    private final static String exceptionLogName = "exception_log" + today + ".txt";

    public static void info(String tag, String msg) {
        info(tag, msg, false);
    }

    public static void info(String tag, String msg, boolean isRecord) {
        if (!enabled) {
            return;
        }
        Log.i(tag, formatMessage(tag, msg));
        if (isRecord) {
            // Every level writes to the same errorLogName file. The file copy is formatted
            // separately inside writeToFile.
            writeToFile(errorLogName, tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, false);
    }

    public static void warn(String tag, String msg, boolean isRecord) {
        if (!enabled) {
            return;
        }
        // Unlike the other levels, the logcat line carries the raw message without formatMessage.
        // A recorded copy is still formatted by writeToFile.
        Log.w(tag, msg);
        if (isRecord) {
            writeToFile(errorLogName, tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, false);
    }

    public static void debug(String tag, String msg, boolean isRecord) {
        if (!enabled) {
            return;
        }
        Log.d(tag, formatMessage(tag, msg));
        if (isRecord) {
            writeToFile(errorLogName, tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        error(tag, msg, false);
    }

    public static void error(String tag, String msg, boolean isRecord) {
        if (enabled) {
            Log.e(tag, formatMessage(tag, msg));
            if (isRecord) {
                writeToFile(errorLogName, tag, msg);
            }
        }
    }

    public static void debugWithTrace(String tag, String msg) {
        if (!enabled) {
            return;
        }
        // The TraceException is never thrown. Passing it makes Log.d print the current call stack
        // along with the message.
        Log.d(tag, msg, new TraceException());
    }

    /**
     * Entry used by DebugHelper.logThrowable and the IM classes. Writes to the exception file, not
     * the error file, with the tag prefixed by WTLog.
     */
    public static void logException(String tag, Throwable exeption) {
        if (!enabled) {
            return;
        }
        Log.e(tag, exeption.getMessage(), exeption);
        // The file entry holds the stack trace, then a "--exception--" marker line, then the
        // message again.
        StringBuilder sbExceptionInfo = new StringBuilder(Log.getStackTraceString(exeption));
        sbExceptionInfo.append("--exception--\n").append(exeption.getMessage());

        writeToFile(exceptionLogName, "WTLog" + tag, sbExceptionInfo.toString());
    }

    /**
     * Turns all output on or off without touching the directory or the file header details.
     */
    public static void setDebug(boolean debug) {
        enabled = debug;
    }

    /**
     * Short forms for callers that log without their own tag: the message goes under IM_TAG, and a
     * throwable is appended as its stack trace.
     */
    private static final String IM_TAG = "ImSdk";

    public static void debug(String msg) {
        debug(IM_TAG, msg);
    }

    public static void info(String msg) {
        info(IM_TAG, msg);
    }

    public static void warn(String msg) {
        warn(IM_TAG, msg);
    }

    public static void info(String msg, Throwable tr) {
        // The throwable forms fold the stack trace into the message and go through the
        // two-argument forms, so they never record to a file.
        info(IM_TAG, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void warn(String msg, Throwable tr) {
        warn(IM_TAG, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void error(String msg, Throwable tr) {
        error(IM_TAG, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        // The trace is appended as text, so logcat sees a single message with no throwable
        // attached.
        error(tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void errorAndSave(String tag, String msg) {
        // This skips the isRecord flag and formatMessage on the logcat side, but the file copy is
        // still formatted.
        if (enabled) {
            Log.e(tag, msg);
            writeToFile(errorLogName, tag, msg);
        }
    }

    static class TraceException extends Exception {
        private TraceException() {
        }
    }

    /**
     * Synchronized so that concurrent callers do not interleave their seeks and writes. Every
     * failure is logged under "WTLog" and swallowed, so logging never throws to the caller.
     */
    private static synchronized void writeToFile(String fileName, String tag, String msg) {
        File file = null;
        RandomAccessFile handle = null;
        try {
            if (StoragePaths.isExternalStorageAvailable()) {
                String logDir = getLogDir();
                if (logDir == null) {
                    return;
                }
                File fileDir = new File(logDir);

                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                file = new File(fileDir, fileName);
                // This must run before the RandomAccessFile opens, because "rw" mode creates the
                // file and writeFileHeader writes only when the file does not yet exist.
                writeFileHeader(file);
                handle = new RandomAccessFile(file, "rw");
                // Seeking to the current length makes the "rw" handle append. Each entry starts
                // with CRLF so it begins after the header's last line or after the previous entry.
                // Bytes use the platform default charset.
                handle.seek(file.length());
                handle.write(("\r\n" + formatMessage(tag, msg)).getBytes());
            }
        } catch (Exception e) {
            Log.e("WTLog", e.toString());
        } finally {
            try {
                if (handle != null) {
                    handle.close();
                }
            } catch (IOException e) {
                Log.e("WTLog", e.toString());
            }
        }
    }

    private static void writeFileHeader(File file) throws IOException {
        // The header is written only for a new file. FileWriter truncates, so it only ever writes
        // into the empty file just created.
        if (!file.exists()) {
            file.createNewFile();
            FileWriter writer = new FileWriter(file);
            try {
                writer.write("Version Name: " + AppInfo2.getVersionName(appContext) + "." + versionSuffix + "\r\n");
                writer.write("Device Mode: " + DeviceInfo2.getBrand() + " " + DeviceInfo2.getModel() + "\r\n");
                writer.write("Os Version: " + DeviceInfo2.getOsVersion() + "\r\n");
                writer.write("IMEI: " + DeviceInfo2.getImei(appContext) + "\r\n");
                writer.flush();
            } finally {
                writer.close();
            }
        }
    }

    public static String getLogDir() {
        File dirFile = new File(logDir);
        // getLogDir is called on every write, so a directory deleted while the process runs is
        // recreated on the next recorded entry.
        if (!dirFile.isDirectory() || !dirFile.exists()) {
            dirFile.mkdirs();
        }
        return logDir;
    }

    private static String formatMessage(String tag, String msg) {
        String sTime;
        synchronized (timeFormat) {
            sTime = timeFormat.format(Calendar.getInstance().getTime());
        }
        Thread t = Thread.currentThread();
        StringBuilder sb = new StringBuilder(100);
        // Produces "Trd: <thread id> <thread name> <time> Class: <tag> > <msg>", e.g. "Trd: 1 main
        // <time> Class: Chat > sent".
        sb.append("Trd: ").append(t.getId()).append(" ").append(t.getName()).append(" ")
                .append(sTime).append(" Class: ")
                .append(tag).append(" > ").append(msg);
        return sb.toString();
    }
}
