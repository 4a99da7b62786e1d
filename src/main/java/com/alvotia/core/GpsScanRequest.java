package com.alvotia.core;

/**
 * A general request for GPS scans.
 */
public class GpsScanRequest implements Marker {

  /**
   * Scan mode is 1 for active and 0 for passive, set only through the two factory methods.
   */
  private final ServiceLocationListenerAttributes<GpsScanEvent> listenerAttributes;
  private final int scanMode;

  /**
   * Private so requests are created only through forActiveScan or forPassiveScan, which keeps
   * scanMode to 0 or 1.
   */
  private GpsScanRequest(final ServiceLocationListenerAttributes<GpsScanEvent> listenerAttributes,
      int scanMode) {
    this.listenerAttributes = listenerAttributes;
    this.scanMode = scanMode;
  }

  /**
   * Creates a request for an active scan with the given listener.
   *
   * @param listenerAttributes the listener for the scan
   * @return the request
   */
  public static GpsScanRequest forActiveScan(final ServiceLocationListenerAttributes<GpsScanEvent> listenerAttributes) {
    return new GpsScanRequest(listenerAttributes,
        1);
  }

  /**
   * Creates a request for a passive scan with the given listener.
   *
   * @param listenerAttributes the listener for the scan
   * @return the request
   */
  public static GpsScanRequest forPassiveScan(final ServiceLocationListenerAttributes<GpsScanEvent> listenerAttributes) {
    return new GpsScanRequest(listenerAttributes,
        0);
  }

  /**
   * @return the attributes of a listener to be called when a GPS scan event is resolved
   */
  public ServiceLocationListenerAttributes<GpsScanEvent> getListenerAttributes() {
    return listenerAttributes;
  }

  /**
   * @return the scan mode, 1 for active and 0 for passive
   */
  public int getScanMode() {
    return scanMode;
  }

  /**
   * Value equality over listener attributes and scan mode, allowing a null listener.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GpsScanRequest that = (GpsScanRequest) o;

    if (scanMode != that.scanMode) return false;
    return listenerAttributes != null ? listenerAttributes.equals(that.listenerAttributes) : that.listenerAttributes == null;
  }

  /**
   * Hash combines the listener hash, or 0 when null, with the mode using the 31 multiplier,
   * consistent with equals.
   */
  @Override public int hashCode() {
    int result = listenerAttributes != null ? listenerAttributes.hashCode() : 0;
    result = 31 * result + scanMode;
    return result;
  }

  @Override public String toString() {
    return "GpsScanRequest{" +
        "listenerAttributes=" + listenerAttributes +
        ", scanMode=" + scanMode +
        '}';
  }
}
