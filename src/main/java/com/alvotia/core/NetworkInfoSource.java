package com.alvotia.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the SIM and mobile network facts from the telephony service, under the network keys.
 */
public class NetworkInfoSource {
    private final Context context;

    public NetworkInfoSource(Context context) {
        this.context = context;
    }

    /** Empty when the device has no telephony service. */
    public Map<String, Serializable> read() {
        Map<String, Serializable> info = new HashMap<>();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null when the device has no telephony service, and then the
        // map stays empty.
        if (telephony != null) {
            // MapUtils.put drops null values, so a missing operator name or country leaves its key
            // out instead of storing null.
            MapUtils.put(info, EventKeys.NetworkKeys.SCN, telephony.getSimOperatorName());
            MapUtils.put(info, EventKeys.NetworkKeys.NCN, telephony.getNetworkOperatorName());
            MapUtils.put(info, EventKeys.NetworkKeys.SCI, telephony.getSimCountryIso());
            MapUtils.put(info, EventKeys.NetworkKeys.NCI, telephony.getNetworkCountryIso());
            MapUtils.put(info, EventKeys.NetworkKeys.NWOP, telephony.getNetworkOperator());
            // The phone type is boxed from an int and is never null, so this key is always present
            // when telephony exists.
            MapUtils.put(info, EventKeys.NetworkKeys.PHTP, telephony.getPhoneType());
        }
        return info;
    }
}
