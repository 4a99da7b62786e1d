/*
 * Formats one log line and appends it through FileLogger on the logger thread. It uses the
 * logger's shared Date and SimpleDateFormat, which is valid only because the handler runs tasks
 * one at a time.
 */
package com.alvotia.core;

public class LogWriteTask implements Runnable {

    public final String message;
    public final FileLogger logger;

    public LogWriteTask(FileLogger logger, String message) {
        this.logger = logger;
        this.message = message;
    }

    @Override
    public void run() {
        // Any failure, including a null message, is swallowed and the line is lost.
        try {
            String message = this.message;
            // The shared Date is set to now, so the first field is epoch millis and the second is
            // the same instant formatted.
            FileLogger.getDate(logger).setTime(System.currentTimeMillis());
            StringBuilder bodyBuilder = new StringBuilder().append(FileLogger.getDate(logger).getTime())
                    .append("\t").append(FileLogger.getDateFormat(logger).format(FileLogger.getDate(logger)));

            // replaceAll treats the separator as a regex; with "\n", the message "a\nb" becomes "a
            // b", keeping one entry per line for parseLine.
            if (message.contains(FileLogger.getLineSeparator())) {
                message = message.replaceAll(FileLogger.getLineSeparator(), " ");
            }

            bodyBuilder.append("\t").append(message).append(FileLogger.getLineSeparator());
            FileLogger.write(logger, bodyBuilder.toString());
        } catch (Throwable ignored) {
        }
    }

}
