package com.alvotia.core;

/**
 * Event carrying the current screen session and user session; either may be null.
 */
public class ScreenViewEvent implements Marker {
    private ScreenSession screenSession;
    private ScreenSession userSession;

    public ScreenViewEvent(ScreenSession screenSession, ScreenSession userSession) {
        this.screenSession = screenSession;
        this.userSession = userSession;
    }

    public ScreenSession getScreenSession() {
        return screenSession;
    }

    public ScreenSession getUserSession() {
        return userSession;
    }

    /**
     * Equality is by both sessions, with two nulls counted as equal, so duplicate events compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScreenViewEvent that = (ScreenViewEvent) o;

        if (screenSession != null ? !screenSession.equals(that.screenSession) : that.screenSession != null)
            return false;
      return userSession != null ? userSession.equals(that.userSession) : that.userSession == null;
    }

    @Override
    public int hashCode() {
        // Null sessions hash as 0, matching the null handling in equals.
        int result = screenSession != null ? screenSession.hashCode() : 0;
        result = 31 * result + (userSession != null ? userSession.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ScreenViewEvent{" +
                "screenSession=" + screenSession +
                ", userSession=" + userSession +
                '}';
    }
}
