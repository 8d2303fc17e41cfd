/*
 * Tagged Android logger that works only while RuntimeConfig enables logging. logError and logInfo
 * write to logcat and also append a formatted line to a dated text file under the external storage
 * root. logPlain and logFormatted reach logcat only, the latter after MessageFormatter turns the
 * format and arguments into a LogRecord. The file name is fixed from the date when the class
 * loads. Cleanup of log files older than fifteen days runs periodically from inside writeLogFile.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日志类
 */
public class Logger4 implements Serializable {

    private static final long           serialVersionUID = -1227274521521287937L;
    /**
     * Built once at class load from getLogDir, which always ends in a separator, so plain
     * concatenation gives a valid path.
     */
    private static final String         LOG_DIR          = getLogDir() + ".shanliao/sdk_logs/";
    /**
     * SimpleDateFormat is not thread-safe: TIME_FORMAT is only used inside synchronized
     * formatLogLine, and DATE_FORMAT only at class load and inside synchronized deleteOldLogs.
     */
    private static final SimpleDateFormat TIME_FORMAT      = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS", Locale.getDefault());
    private static final SimpleDateFormat DATE_FORMAT      = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
    private static final String         TODAY            = DATE_FORMAT.format(new Date(System.currentTimeMillis()));
    /**
     * TODAY is computed once, so a process running past midnight keeps appending to the earlier
     * day's file.
     */
    private static final String         LOG_FILE_NAME    = "imsdk_log" + TODAY + ".txt";

    /**
     * Static, so one counter is shared by every Logger4 instance.
     */
    private static int                  rotateCounter    = 0;

    private String                      tag;

    private String buildTag() {
        return "SDKLog " + tag;
    }

    /**
     * The logcat tag comes from the constructor's tag via buildTag, while the file line uses the
     * tag parameter.
     */
    public void logError(String tag, String message) {
        if (RuntimeConfig.isLoggingEnabled()) {
            Log.e(buildTag(), message);
            writeLogFile(LOG_FILE_NAME, tag, message);
        }
    }

    public void logInfo(String tag, String message) {
        if (RuntimeConfig.isLoggingEnabled()) {
            Log.i(buildTag(), message);
            writeLogFile(LOG_FILE_NAME, tag, message);
        }
    }

    public void logPlain(String message) {
        if (RuntimeConfig.isLoggingEnabled()) {
            Log.i(buildTag(), message);
        }
    }

    /**
     * Nothing is written unless external storage reports mounted; any exception is logged to
     * logcat and swallowed, and finally closes the file.
     */
    private void writeLogFile(String fileName, String logTag, String message) {


        boolean isWriteSdResult;

        RandomAccessFile randomFile = null;

        try {

            isWriteSdResult = isStorageMounted();
            if (isWriteSdResult) {
                File logFileDir = new File(LOG_DIR);
                if (!logFileDir.exists()) {
                    logFileDir.mkdirs();
                }

                File logFile = new File(logFileDir, fileName);

                // Creating a new file does not advance rotateCounter; only appends to an existing
                // file count.
                if (!logFile.exists()) {
                    logFile.createNewFile();

                } else {
                    // every so many writes, delete old log files
                    if (rotateCounter > 50) {
                        // The counter reaches 51 after 51 appends, so the 52nd append to an
                        // existing file runs the cleanup and restarts the count.
                        deleteOldLogs(logFile);
                        rotateCounter = 0;
                    } else {
                        rotateCounter++;
                    }
                }
                randomFile = new RandomAccessFile(logFile, "rw");
                // "rw" mode opens at offset 0, so seeking to the length makes this write append
                // instead of overwrite.
                randomFile.seek(logFile.length());
                // Each entry is preceded by CRLF and encoded with the platform default charset.
                randomFile.write(("\r\n" + formatLogLine(logTag, message)).getBytes());
            }
        } catch (Exception e) {
            Log.e("SDKLog ", e.toString(), e);
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                    Log.e("SDKLog ", e.toString(), e);
                }
            }
        }
    }

    private boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
    }

    /**
     * Runs during static initialization, before LOG_DIR is assigned.
     */
    private static String getLogDir() {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        return dir;
    }

    /**
     * File names are compared as yyyyMMdd numbers. A file dated more than 15 days before
     * today is deleted. A parse failure propagates to writeLogFile's catch.
     */
    private static synchronized void deleteOldLogs(File currentLogFile) throws IOException {

        String logs = currentLogFile.getAbsolutePath();
        // Keeps the path up to and including the last separator, giving the log directory.
        String dirpath = logs.substring(0, logs.lastIndexOf(File.separator) + 1);
        File dir = new File(dirpath);
        File[] files = dir.listFiles();

        // listFiles returns null when the directory cannot be listed, so both null and empty end
        // the cleanup.
        if((null == files) || (0 == files.length)){
            return;
        }


        Calendar cutoff = Calendar.getInstance();
        cutoff.add(Calendar.DAY_OF_MONTH, -15);
        String cutoffStr = DATE_FORMAT.format(cutoff.getTime());

        // yyyyMMdd strings compare as numbers in date order because fields run from most to least
        // significant.
        long cutoffLng = Long.parseLong(cutoffStr);

        for (File file : files) {

            String filename = file.getName();
            if (filename.contains("imsdk_log") && NameUtils.matches(filename, "\\d{8}")) {

                // Takes the text after the first nine characters up to ".txt", so names must start
                // with the prefix for this to be the date.
                String fileTime = filename.substring("imsdk_log".length(), filename.indexOf(".txt"));
                long filetimeLng = Long.parseLong(fileTime);
                if(filetimeLng < cutoffLng){
                    file.delete();
                }
            }
        }
    }

    /**
     * Produces "9019 (Trd: id name) time Class: tag > message"; synchronized because TIME_FORMAT
     * is shared.
     */
    private static synchronized String formatLogLine(String logTag, String message) {
        String time = TIME_FORMAT.format(Calendar.getInstance().getTime());
        Thread t = Thread.currentThread();
        StringBuilder formatted = new StringBuilder();
        formatted.append(9019);
        formatted.append(" (Trd: ").append(t.getId()).append(" ").append(t.getName()).append(") ");
        formatted.append(time).append(" Class: ").append(logTag).append(" > ").append(message);
        return formatted.toString();
    }

    /**
     * Package-private; instances come from LoggerFactory, which passes an already normalized tag.
     */
    Logger4(String tag) {
        this.tag = tag;
    }

    /**
     * Log a message object at the <code>INFO</code> level.
     *
     * @param msgFmt the message string to be logged
     */
    public void logFormatted(String msgFmt, Object... args) {
        if (RuntimeConfig.isLoggingEnabled()) {
            formatAndLog(msgFmt, args);
        }
    }

    private void formatAndLog(String format, Object... args) {
        // The formatted LogRecord supplies both the message and any throwable taken from the
        // arguments.
        LogRecord lr = MessageFormatter.format(format, args);
        logWithThrowable(lr.getMessage(), lr.getThrowable());
    }

    private void logWithThrowable(String msg, Throwable t) {
        if (null != t) {
            // A throwable's full stack trace is appended after a newline, in one logcat entry.
            msg += "\n" + Log.getStackTraceString(t);
        }
        if (RuntimeConfig.isLoggingEnabled()) {
            Log.i("SDKLog " + tag, msg);
        }
    }
}
