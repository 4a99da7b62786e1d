/*
 * Checked exception for the core package, with static helpers that turn any throwable into a
 * one-line description and decide whether a throwable should be reported.
 */
package com.alvotia.core;

public class CoreException extends Exception {

    private static final long serialVersionUID = 7852792954976249038L;

    public CoreException() {
        super();
    }

    public CoreException(String message) {
        super(message);
    }

    public CoreException(String message, Throwable t) {
        super(message, t);
    }

    public CoreException(Throwable t) {
        super(t);
    }

    /**
     * Gives "SimpleName: message". When the message is null it recurses into the cause, so a
     * RuntimeException with no message wrapping IOException("timeout") gives "RuntimeException:
     * Cause: IOException: timeout". A null throwable gives the text "null".
     */
    public static String describeThrowable(Throwable t) {
        if (t != null && t.getMessage() != null) {
            return t.getClass().getSimpleName() + ": " + t.getMessage();
        } else if (t != null && t.getCause() != null) {
            return t.getClass().getSimpleName() + ": Cause: " + describeThrowable(t.getCause());
        } else {
            return "" + t;
        }
    }

    /**
     * True for RetryableException and for anything that is not a CoreException. Any other
     * CoreException is not reported.
     */
    public static boolean shouldReport(Throwable throwable) {
        return throwable instanceof RetryableException || !(throwable instanceof CoreException);
    }

    public String describe() {
        return describeThrowable(this);
    }
}
