/*
 * Value object describing one network connection change. It holds a type code and a state code,
 * plus either Wi-Fi details (ssid and link speed) or mobile details (subtype and operator list),
 * and an event timestamp. The static factories fix the type code. equals and hashCode include the
 * timestamp, while matchesIgnoringTimestamp compares everything else. toMap turns the event into
 * string-keyed Serializable values, and toString gives a readable summary.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkConnectionEvent implements Marker
{

    /**
     * Type codes as mapped in toMap: 1 no connection, 2 Wi-Fi, 3 mobile, 4 Bluetooth.
     */
    private int connectionType;
    /**
     * State codes as mapped in toMap: 5 unknown, 6 connected, 7 disconnected.
     */
    private int connectionState;
    private String ssid;
    private int linkSpeed;
    private List<String> networkOperators;
    private String subtype;
    private long eventTimestamp;

    /**
     * Defaults to type 1 and state 5. The factories below start from these values and overwrite
     * them.
     */
    public NetworkConnectionEvent()
    {
        // no connection, unknown state
        connectionType = 1;
        connectionState = 5;
    }

    public static NetworkConnectionEvent of(final int connectionType, final int connectionState)
    {
        NetworkConnectionEvent networkConnectionEvent = new NetworkConnectionEvent();
        networkConnectionEvent.connectionType = connectionType;
        networkConnectionEvent.connectionState = connectionState;

        return networkConnectionEvent;
    }

    /**
     * Always type 2. Subtype and operators stay null.
     */
    public static NetworkConnectionEvent ofSsid(final int connectionState, final String ssid, final int linkSpeed)
    {
        NetworkConnectionEvent networkConnectionEvent = new NetworkConnectionEvent();
        networkConnectionEvent.connectionType = 2;
        networkConnectionEvent.connectionState = connectionState;
        networkConnectionEvent.ssid = ssid;
        networkConnectionEvent.linkSpeed = linkSpeed;
        return networkConnectionEvent;
    }

    /**
     * Always type 3. Stores the caller's list itself, so later changes to that list affect equals
     * and toMap. The ssid stays null and the link speed stays 0.
     */
    public static NetworkConnectionEvent ofOperators(final int connectionState, final String subtype, final List<String> networkOperators)
    {
        NetworkConnectionEvent networkConnectionEvent = new NetworkConnectionEvent();
        networkConnectionEvent.connectionType = 3;
        networkConnectionEvent.connectionState = connectionState;
        networkConnectionEvent.subtype = subtype;
        networkConnectionEvent.networkOperators = networkOperators;
        return networkConnectionEvent;
    }

    /**
     * Any value other than 5 or 6 reads as DISCONNECTED, including 7 and unexpected codes.
     */
    private String describeConnectionState()
    {
        String connectionState = "DISCONNECTED";
        if (this.connectionState == 5)
        {
            connectionState = "UNKNOWN";
        }
        else if (this.connectionState == 6)
        {
            connectionState = "CONNECTED";
        }
        return connectionState;
    }

    /**
     * Any value other than 1, 2 or 3 reads as BLUETOOTH, including 4 and unexpected codes.
     */
    private String describeConnectionType()
    {
        String connectionType = "BLUETOOTH";
        if (this.connectionType == 1)
        {
            connectionType = "NONE";
        }
        else if (this.connectionType == 2)
        {
            connectionType = "WIFI";
        }
        else if (this.connectionType == 3)
        {
            connectionType = "MOBILE";
        }
        return connectionType;
    }

    public void setEventTimestamp(final long eventTimestamp)
    {
        this.eventTimestamp = eventTimestamp;
    }

    /**
     * Same checks as equals minus eventTimestamp. Two events differing only in when they happened
     * therefore match. getClass is compared, so a subclass instance never matches.
     */
    public boolean matchesIgnoringTimestamp(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        NetworkConnectionEvent that = (NetworkConnectionEvent) o;

        if (connectionType != that.connectionType)
        {
            return false;
        }
        if (connectionState != that.connectionState)
        {
            return false;
        }
        if (linkSpeed != that.linkSpeed)
        {
            return false;
        }
        if (ssid != null ? !ssid.equals(that.ssid) : that.ssid != null)
        {
            return false;
        }
        if (networkOperators != null ? !networkOperators.equals(that.networkOperators) : that.networkOperators != null)
        {
            return false;
        }
        return subtype != null ? subtype.equals(that.subtype) : that.subtype == null;
    }

    public int getConnectionType()
    {
        return connectionType;
    }

    public String getSsid()
    {
        return ssid;
    }

    public int getLinkSpeed()
    {
        return linkSpeed;
    }

    /**
     * Includes eventTimestamp, agreeing with hashCode. Use matchesIgnoringTimestamp to compare
     * content only.
     */
    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        NetworkConnectionEvent that = (NetworkConnectionEvent) o;

        if (connectionType != that.connectionType)
        {
            return false;
        }
        if (connectionState != that.connectionState)
        {
            return false;
        }
        if (linkSpeed != that.linkSpeed)
        {
            return false;
        }
        if (eventTimestamp != that.eventTimestamp)
        {
            return false;
        }
        if (ssid != null ? !ssid.equals(that.ssid) : that.ssid != null)
        {
            return false;
        }
        if (networkOperators != null ? !networkOperators.equals(that.networkOperators) : that.networkOperators != null)
        {
            return false;
        }
        return subtype != null ? subtype.equals(that.subtype) : that.subtype == null;
    }

    public List<String> getNetworkOperators()
    {
        return networkOperators;
    }

    public String getSubtype()
    {
        return subtype;
    }

    /**
     * Optional fields appear only when set. Example: ofSsid(6, "home", 72) yields link_speed 72,
     * ssid "home", connection_type "wifi" and connection_state "connected". A default event yields
     * only connection_type "no_connection" and connection_state "unknown".
     */
    public Map<String, Serializable> toMap()
    {
        Map<String, Serializable> map = new HashMap<>();
        // A link speed of 0 or less is left out.
        if (linkSpeed > 0)
        {
            map.put("link_speed", linkSpeed);
        }
        if (!CoreUtils.isNullOrEmpty(ssid))
        {
            map.put("ssid", ssid);

        }
        if (!CoreUtils.isNullOrEmpty(subtype))
        {
            map.put("subtype", subtype);
        }
        if (!CoreUtils.isNullOrEmpty(networkOperators))
        {
            // Copied into an ArrayList so the stored value is Serializable regardless of the list
            // type held.
            map.put("network_operator_list", new ArrayList<>(networkOperators));
        }
        // Codes outside 1 to 4 add no connection_type entry. Likewise, states outside 5 to 7 add
        // no connection_state entry below.
        switch (connectionType)
        {
            case 1:
                map.put("connection_type", "no_connection");
                break;

            case 2:
                map.put("connection_type", "wifi");
                break;

            case 3:
                map.put("connection_type", "mobile");
                break;

            case 4:
                map.put("connection_type", "bluetooth");
                break;

        }

        switch (connectionState)
        {
            case 5:
                map.put("connection_state", "unknown");
                break;

            case 6:
                map.put("connection_state", "connected");
                break;

            case 7:
                map.put("connection_state", "disconnected");
                break;

        }


        return map;
    }

    @Override
    public int hashCode()
    {
        int result = connectionType;
        result = 31 * result + connectionState;
        result = 31 * result + (ssid != null ? ssid.hashCode() : 0);
        result = 31 * result + linkSpeed;
        result = 31 * result + (networkOperators != null ? networkOperators.hashCode() : 0);
        result = 31 * result + (subtype != null ? subtype.hashCode() : 0);
        // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (eventTimestamp ^ (eventTimestamp >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        // Omits linkSpeed and the timestamp. The ssid is labelled identifier.
        return "NetworkConnectionEvent{" +
                "connectionType=" + describeConnectionType() +
                ", connectionState=" + describeConnectionState() +
                (ssid != null ? ", identifier=" + ssid : "") +
                (networkOperators != null ? ", networkOperators=" + networkOperators : "") +
                (subtype != null ? ", subtype=" + subtype : "") +
                '}';
    }
}
