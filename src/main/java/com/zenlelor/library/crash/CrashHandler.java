/*
 * Writes an uncaught exception to a text file on external storage and then ends the process.
 * install stores the previous default handler and puts the singleton in its place.
 * uncaughtException then builds a report from the time, the device model and the stack trace of
 * each throwable in the cause chain. It names the file after the second of the crash, and passes
 * control to the saved handler only for a null throwable.
 */
package com.zenlelor.library.crash;

import android.os.Build;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Computed once when the class loads; the trailing slash lets file names be appended directly.
     */
    private static final String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Equalizer/errorlog/";
    /**
     * Created eagerly, so getInstance never returns null and every caller gets the same handler.
     */
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Returns null if printing fails, and the report then reads "Exception: null".
     */
    private static String getStackTrace(Throwable throwable) {
        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        String info = null;
        try {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            // Print the throwable and each of its causes.
            do {
                throwable.printStackTrace(printWriter);
                throwable = throwable.getCause();
            } while (throwable != null);
            info = stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(printWriter);
            closeQuietly(stringWriter);
        }
        return info;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates missing parent directories and deletes any file already at the path, so a later
     * crash in the same second replaces the older report. An IOException gives false and no report
     * is written.
     */
    private static boolean createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public final void install() {
        // The current default is read before it is replaced; swapping these two lines would store
        // this handler as its own fallback.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        boolean handled = false;
        if (throwable != null) {
            StringBuffer sb = new StringBuffer();
            String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
            sb.append("Time: " + time).append("\n");
            sb.append("Phone :" + Build.MODEL).append("\n");
            sb.append("Exception: " + getStackTrace(throwable));
            String fileName = "crash-" + time + ".txt";
            String info = sb.toString();
            String path = logDirectory + fileName;
            if (createFile(path)) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(path);
                    // Write failures are swallowed so that a logging problem does not stop the
                    // shutdown below.
                    fos.write(info.getBytes());
                } catch (Exception e) {
                } finally {
                    closeQuietly(fos);
                }
            }
            handled = true;
        }
        // handled is true for every non-null throwable, so such a crash always ends in
        // killProcess. Only a null throwable with a saved handler is passed on.
        if (!handled && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
