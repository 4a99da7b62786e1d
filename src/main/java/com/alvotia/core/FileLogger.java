/*
 * Appends timestamped lines to a rotating set of tab-separated files under the app's files
 * directory, and reads, archives or deletes them. Every file operation is posted to one
 * HandlerThread, so writes, reads, archiving and clearing run one at a time in the order they were
 * posted. They also share the Date and SimpleDateFormat without locking. log wraps the message in
 * a LogWriteTask, which formats the line and calls back through the static write helper into
 * writeToFile. Files are named log_0.tsv to log_9.tsv and are filled in index order.
 */
package com.alvotia.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileLogger {

    private static final String SPACE = " ";
    private static final String TAB = "\t";
    /**
     * Size in bytes (512,000) below which a file is still chosen for writing; the check comes
     * before the append, so one message can push a file past it.
     */
    private static final int MAX_FILE_SIZE = 500 * 1024;
    private static final String LOG_DIR_NAME = "logs";
    private static final String LOG_FILE_PREFIX = "log";
    /**
     * Number of file indices, 0 to 9; once all of them are full the set rotates.
     */
    private static final int MAX_FILE_COUNT = 10;
    public static final String TSV_EXTENSION = ".tsv";
    public static final String ZIP_NAME = "logs.zip";
    public static final int BUFFER_SIZE = 2048;

    private final Handler handler;
    private final String logDir;
    private final HandlerThread thread;
    /**
     * Reused for every line, which works only because LogWriteTask touches it on the logger thread
     * alone.
     */
    private final Date date = new Date();
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Holds the single logger; clear resets it to null so that the next getInstance builds a new
     * logger and a new thread.
     */
    private static final AtomicReference<FileLogger> instance = new AtomicReference<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd - HH:mm:ss.SSS", Locale.US);

    /**
     * Synchronized, so racing callers construct one logger (and one logger thread) and both get it.
     */
    public static synchronized FileLogger getInstance(Context context) {
        // compareAndSet succeeds only while the slot is empty, and the re-read returns whichever
        // instance is stored.
        FileLogger value = instance.get();

        if (value == null) {
            instance.compareAndSet(null, new FileLogger(context));
            value = instance.get();
        }

        return value;
    }

    public static String getLineSeparator() {
        return LINE_SEPARATOR;
    }

    /**
     * These static accessors give LogWriteTask the shared Date, the write path and the format,
     * which it must only use on the logger thread.
     */
    public static Date getDate(FileLogger logger) {
        return logger.date;
    }

    public static void write(FileLogger logger, String message) {
        logger.writeToFile(message);
    }

    public static SimpleDateFormat getDateFormat(FileLogger logger) {
        return logger.dateFormat;
    }

    private FileLogger(Context context) {
        // The directory is the app's files directory plus "/logs"; it is created lazily by
        // getCurrentLogFile, not here.
        logDir = context.getFilesDir().getAbsolutePath() + File.separatorChar + LOG_DIR_NAME;
        thread = new HandlerThread("FileLogger");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Returns at once; the write happens later on the logger thread, and a failure there is
     * swallowed by LogWriteTask.
     */
    public void log(String message) {
        handler.post(new LogWriteTask(this, message));
    }

    // Lines are tab-separated: timestamp, formatted date, message.
    private LogEntry parseLine(String line) {
        // A line written as "<millis>\t<formatted date>\t<message>" yields the timestamp from
        // field 0 and the message from field 2, skipping the date. A message holding a tab is kept
        // only up to that tab.
        String[] parts = line.split(TAB);
        return new LogEntry(Long.parseLong(parts[0]), parts[2]);
    }

    /**
     * Where quitSafely exists (API 18 and up) the logger thread stops after its already-queued
     * tasks finish. The singleton is then dropped, while on older versions the thread is left
     * running.
     */
    public static void clear(Context context) {
        FileLogger instance = getInstance(context);

        if (CoreUtils.isSdkAtLeast18()) {
            instance.thread.quitSafely();
        }

        FileLogger.instance.set(null);
    }

    /**
     * On the logger thread, deletes each entry in the log directory, including logs.zip. A missing
     * directory makes list() return null, so length stays 0 and nothing is deleted.
     */
    public void clearLogs() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                File logDirFile = new File(logDir);
                String[] children = logDirFile.list();
                int length = 0;

                if (children != null) {
                    length = children.length;
                }

                for (int i = 0; i < length; i++) {
                    new File(logDirFile, children[i]).delete();
                }
            }
        });
    }

    /**
     * Returns the first index whose file is missing or below MAX_FILE_SIZE. For example, with
     * log_0 and log_1 full and log_2 absent, log_2.tsv is returned and the first append creates
     * it. The directory is created on first use.
     */
    private File getCurrentLogFile() {
        File logDirFile = new File(logDir);

        if (!logDirFile.exists()) {
            logDirFile.mkdirs();
        }

        for (int i = 0; i < MAX_FILE_COUNT; i++) {
            File file = new File(logDirFile, String.format(Locale.US, "%s_%s%s", LOG_FILE_PREFIX, i, TSV_EXTENSION));

            if (!file.exists() || file.length() < MAX_FILE_SIZE) {
                return file;
            }
        }

        // All ten files are full at this point; rotation frees the last index, which is then
        // returned.
        rotateFiles();

        return new File(logDirFile, String.format(Locale.US, "%s_%s%s", LOG_FILE_PREFIX, MAX_FILE_COUNT - 1, TSV_EXTENSION));
    }

    private void writeToFile(String message) {
        File currentFile = getCurrentLogFile();
        FileWriter fileWriter = null;

        try {
            // Append mode adds each message to the end; the file is opened and closed per message,
            // so no handle is kept between posts.
            fileWriter = new FileWriter(currentFile, true);
            fileWriter.append(message);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            if (fileWriter != null) {
                try {
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Collects the absolute paths of regular files ending in .tsv, so logs.zip and directories are
     * skipped; the order follows listFiles.
     */
    private List<String> listLogFiles() {
        File[] children = new File(logDir).listFiles();
        List<String> logFileList = new ArrayList<>();

        if (children != null) {
            for (File file : children) {
                if (file != null && file.isFile() && file.getAbsolutePath().endsWith(TSV_EXTENSION)) {
                    logFileList.add(file.getAbsolutePath());
                }
            }
        }

        return logFileList;
    }

    // Shifts every log file down by one index, dropping the oldest one.
    private void rotateFiles() {
        // For example, log_0 is deleted, log_1 becomes log_0, and so on until log_9 becomes log_8,
        // leaving index 9 free. Each target is deleted just before its rename, so renameTo never
        // meets an existing file.
        for (int i = 1; i < MAX_FILE_COUNT; i++) {
            File logDirFile = new File(logDir);
            String previousFileName = String.format(Locale.US, "%s_%s%s", LOG_FILE_PREFIX, i - 1, TSV_EXTENSION);
            String actualFileName = String.format(Locale.US, "%s_%s%s", LOG_FILE_PREFIX, i, TSV_EXTENSION);
            File actualFile = new File(logDirFile, actualFileName);
            File previousFile = new File(logDirFile, previousFileName);

            previousFile.delete();
            actualFile.renameTo(previousFile);
        }
    }

    /**
     * Zips every .tsv file into logs.zip in the log directory, replacing any earlier archive. The
     * callback then receives the zip file, or onError, on the logger thread.
     */
    public void archiveLogs(LogArchiveCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> files = listLogFiles();
                    FileOutputStream fileOutputStream = new FileOutputStream(logDir + "/" + ZIP_NAME);
                    ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
                    byte[] buffer = new byte[BUFFER_SIZE];

                    for (String filePath : files) {
                        FileInputStream fileInputStream = new FileInputStream(filePath);
                        BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream, BUFFER_SIZE);
                        // Entries are named by the part after the last "/", so the archive is
                        // flat.
                        ZipEntry entry = new ZipEntry(filePath.substring(filePath.lastIndexOf("/") + 1));
                        zipOutputStream.putNextEntry(entry);
                        int count;

                        while ((count = bufferedInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                            zipOutputStream.write(buffer, 0, count);
                        }

                        bufferedInputStream.close();
                    }

                    // finish writes the zip's closing records; the callback gets the file only
                    // after close.
                    zipOutputStream.finish();
                    zipOutputStream.close();

                    if (callback != null) {
                        File zipFile = new File(logDir + "/" + ZIP_NAME);
                        callback.onArchived(zipFile);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();

                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
    }

    /**
     * Reads only the file that getCurrentLogFile picks, which is the one currently being written,
     * and delivers its entries newest first. If that file does not exist yet, opening it throws
     * and onError is called.
     */
    public void readLogs(LogReadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                InputStreamReader isr = null;

                try {
                    isr = new InputStreamReader(new FileInputStream(getCurrentLogFile()));
                    List<LogEntry> logs = new ArrayList<>();
                    BufferedReader bufferedReader = new BufferedReader(isr);
                    String line;

                    while ((line = bufferedReader.readLine()) != null) {
                        logs.add(parseLine(line));
                    }

                    // Lines are collected in file order, oldest first; reversing puts the newest
                    // first.
                    Collections.reverse(logs);
                    callback.onLogsRead(logs);
                } catch (Throwable throwable) {
                    if (callback != null) {
                        callback.onError();
                    }
                } finally {
                    if (isr != null) {
                        try {
                            isr.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * A parsed line: epoch millis from the first field and the message from the third.
     */
    public static class LogEntry {

        public final long timestamp;
        public final String message;

        public LogEntry(long timestamp, String message) {
            this.timestamp = timestamp;
            this.message = message;
        }

    }

    /**
     * Both callback interfaces are invoked on the logger thread, not on the caller's thread.
     */
    public interface LogReadCallback {

        public void onLogsRead(List<LogEntry> logs);

        public void onError();

    }

    public interface LogArchiveCallback {

        public void onArchived(File logFile);

        public void onError();

    }

}
