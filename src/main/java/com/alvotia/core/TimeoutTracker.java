/*
 * A mutable holder with no logic of its own for a start time, an end time, a timeout, an error
 * listener and a finished flag. Every value starts at zero, null or false and changes only through
 * its setter.
 */
package com.alvotia.core;

public class TimeoutTracker
{

    /**
     * A single-method callback that receives a Throwable, is stored with setErrorCallback and is
     * returned unchanged by getErrorCallback.
     */
    public interface ErrorListener
    {
        void onError(Throwable e);
    }

    /**
     * No unit is enforced, so the three long values mean whatever their callers set.
     */
    private long                  startTime          = 0l;
    private long                  endTime            = 0l;
    private long                  timeout            = 0l;
    private ErrorListener         errorCallback      = null;
    private boolean               finished           = false;

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void setErrorCallback(ErrorListener errorCallback)
    {
        this.errorCallback = errorCallback;
    }

    public void setFinished (boolean finished)
    {
        this.finished = finished;
    }
    
    public long getTimeout()
    {
        return timeout;
    }

    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    public ErrorListener getErrorCallback()
    {
        return errorCallback;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public boolean isFinished()
    {
        return finished;
    }

}
