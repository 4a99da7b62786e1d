package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GeoAddressModel to and from JSON, with the keys of GeoAddressModel.toMap.
 */
public final class GeoAddressModelJsonAdapter {
    private GeoAddressModelJsonAdapter() {
    }

    public static JSONObject toJson(GeoAddressModel model) throws JsonParseException {
        try {
            // put with a null value removes the key, so null fields are left out rather than
            // written as JSON null.
            return new JSONObject()
                    .put("country", model.country)
                    .put("country_name", model.countryName)
                    .put("admin_area", model.adminArea)
                    .put("sub_admin_area", model.subAdminArea)
                    .put("locality", model.locality)
                    .put("sub_locality", model.subLocality)
                    .put("thoroughfare", model.thoroughfare)
                    .put("sub_thoroughfare", model.subThoroughfare)
                    .put("postal_code", model.postalCode)
                    .put("locale", model.locale);
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }

    /**
     * Keys that are missing or JSON null leave the field as it is.
     */
    public static void fromJson(GeoAddressModel model, JSONObject json) throws JsonParseException {
        // isNull is true for a missing key and for JSON null, so either keeps the old value;
        // optString turns a non-string into its string form, e.g. 12 becomes "12".
        model.country = json.isNull("country") ? model.country : json.optString("country");
        model.countryName = json.isNull("country_name") ? model.countryName : json.optString("country_name");
        model.adminArea = json.isNull("admin_area") ? model.adminArea : json.optString("admin_area");
        model.subAdminArea = json.isNull("sub_admin_area") ? model.subAdminArea : json.optString("sub_admin_area");
        model.locality = json.isNull("locality") ? model.locality : json.optString("locality");
        model.subLocality = json.isNull("sub_locality") ? model.subLocality : json.optString("sub_locality");
        model.thoroughfare = json.isNull("thoroughfare") ? model.thoroughfare : json.optString("thoroughfare");
        model.subThoroughfare = json.isNull("sub_thoroughfare") ? model.subThoroughfare : json.optString("sub_thoroughfare");
        model.postalCode = json.isNull("postal_code") ? model.postalCode : json.optString("postal_code");
        model.locale = json.isNull("locale") ? model.locale : json.optString("locale");
    }
}
