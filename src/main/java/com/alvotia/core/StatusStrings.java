/*
 * Maps a SignalStatus to localized text: a label for each status type, yes or no for whether it is
 * satisfied, and a troubleshooting hint when it is not. Types 1 through 7 each map to one string
 * resource, and any other type yields an empty string.
 */
package com.alvotia.core;

import android.content.Context;
import android.content.res.Resources;

import com.alvotia.R;

public class StatusStrings {

    /**
     * Type 1 is internet, 2 location, 3 wifi, 4 permissions, 5 privacy consent, 6 account id and 7
     * device data. Resources are fetched only for a known type, so an unknown type never touches
     * context.
     */
    public static String getStatusText(SignalStatus status, Context context) {
        Resources resources;
        int stringId;
        switch (status.getType()) {
            case 2: {
                resources = context.getResources();
                stringId = R.string.alvotia_location_enabled;
                break;
            }
            case 3: {
                resources = context.getResources();
                stringId = R.string.alvotia_wifi_enabled;
                break;
            }
            case 4: {
                resources = context.getResources();
                stringId = R.string.alvotia_permissions_granted;
                break;
            }
            case 1: {
                resources = context.getResources();
                stringId = R.string.alvotia_internet_available;
                break;
            }
            case 5: {
                resources = context.getResources();
                stringId = R.string.alvotia_privacy_consent_given;
                break;
            }
            case 6: {
                resources = context.getResources();
                stringId = R.string.alvotia_account_id_set;
                break;
            }
            case 7: {
                resources = context.getResources();
                stringId = R.string.alvotia_device_data_sent;
                break;
            }
            default:
                return "";
        }
        return resources.getString(stringId);
    }

    /**
     * Only isSatisfied decides the answer; the status type is not consulted.
     */
    public static String getYesNoText(SignalStatus status, Context context) {
        if (status.isSatisfied()) {
            return context.getResources().getString(R.string.alvotia_yes);
        } else {
            return context.getResources().getString(R.string.alvotia_no);
        }
    }

    /**
     * A satisfied status returns an empty string before its type is checked. Otherwise types use
     * the same numbering as getStatusText, with 1 mapping to the connectivity hint.
     */
    public static String getTroubleshootingText(SignalStatus status, Context context) {
        if (status.isSatisfied()) {
            return "";
        }

        Resources resources;
        int stringId;
        switch (status.getType()) {
            case 2: {
                resources = context.getResources();
                stringId = R.string.alvotia_location_troubleshooting;
                break;
            }
            case 3: {
                resources = context.getResources();
                stringId = R.string.alvotia_wifi_troubleshooting;
                break;
            }
            case 4: {
                resources = context.getResources();
                stringId = R.string.alvotia_permissions_troubleshooting;
                break;
            }
            case 1: {
                resources = context.getResources();
                stringId = R.string.alvotia_connectivity_troubleshooting;
                break;
            }
            case 5: {
                resources = context.getResources();
                stringId = R.string.alvotia_privacy_troubleshooting;
                break;
            }
            case 6: {
                resources = context.getResources();
                stringId = R.string.alvotia_account_id_troubleshooting;
                break;
            }
            case 7: {
                resources = context.getResources();
                stringId = R.string.alvotia_installation_data_sent_troubleshooting;
                break;
            }
            default:
                return "";
        }

        return resources.getString(stringId);
    }

}
