package com.alvotia.core;

import android.content.Context;
import android.location.Address;

import java.util.Locale;

public class LocationUtils
{
    private static final String TAG = LogTags.forClass(LocationUtils.class);

    public static Address geocodeAddress(final Context context,
                                         final Locale locale,
                                         final String addressString)
    {
        return Geocoder.getAddress(context, locale, addressString);
    }

    /**
     * Starts the "ads" background service only when visits are enabled.
     */
    public static void reportAdsIfEnabled(Context context)
    {
        OptionsManager options = OptionsManager.getInstance(context);
        if (options.isVisitsEnabled())
        {
            BackgroundServiceController.getInstance().start("ads");
        }
    }
}
