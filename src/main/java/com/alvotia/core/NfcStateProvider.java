/*
 * Reports whether NFC is switched on, using the context that the constructor stores in AppContext.
 */
package com.alvotia.core;

import android.content.Context;
import android.nfc.NfcAdapter;

public final class NfcStateProvider implements FlagProvider {

    public static final String TAG = LogTags.forClass(NfcStateProvider.class);

    public NfcStateProvider(Context context) {
        AppContext.setContext(context);
    }

    @Override
    public Boolean getValue() {

        try {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(AppContext.getContext());
            // The result is false when the device has no NFC adapter, and null when the lookup
            // throws, which keeps "off" apart from "unknown".
            return (adapter != null) && adapter.isEnabled();
        } catch (Exception e) {
            return null;
        }
    }

}
