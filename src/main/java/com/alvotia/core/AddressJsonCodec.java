package com.alvotia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts AddressModel to and from JSON; the key names must stay identical on both sides.
 */
public final class AddressJsonCodec {


    /**
     * A null field passed to JSONObject.put removes that key, so null fields are absent from the
     * output.
     */
    public static JSONObject toJson(AddressModel address) throws JsonParseException {
        JSONObject addressJson;
        try {
            addressJson = new JSONObject();
            addressJson.put("locale", address.locale);
            addressJson.put("country_name", address.countryName);
            addressJson.put("country_code", address.countryCode);
            addressJson.put("admin_area", address.adminArea);
            addressJson.put("sub_admin_area", address.subAdminArea);
            addressJson.put("locality", address.locality);
            addressJson.put("sub_locality", address.subLocality);
            addressJson.put("thoroughfare", address.thoroughfare);
            addressJson.put("sub_thoroughfare", address.subThoroughfare);
            addressJson.put("postal_code", address.postalCode);
            addressJson.put("latitude", address.latitude);
            addressJson.put("longitude", address.longitude);
            addressJson.put("address_line", address.addressLine);
            addressJson.put("are_coordinates_from_geocoder", address.areCoordinatesFromGeocoder);
        } catch (JSONException e) {
            // The checked JSONException is wrapped so callers handle one exception type.
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }

        return addressJson;
    }

    /**
     * Fills an existing model. Keys that are missing or JSON null leave the field untouched, so
     * stale values survive a partial object.
     */
    public static void fromJson(AddressModel model, JSONObject data) throws JsonParseException {
        try {
            // isNull is true both for an absent key and for an explicit null.
            if (!data.isNull("locale")) {
                model.locale = data.getString("locale");
            }

            if (!data.isNull("country_name")) {
                model.countryName = data.getString("country_name");
            }

            if (!data.isNull("country_code")) {
                model.countryCode = data.getString("country_code");
            }

            if (!data.isNull("admin_area")) {
                model.adminArea = data.getString("admin_area");
            }

            if (!data.isNull("sub_admin_area")) {
                model.subAdminArea = data.getString("sub_admin_area");
            }

            if (!data.isNull("locality")) {
                model.locality = data.getString("locality");
            }

            if (!data.isNull("sub_locality")) {
                model.subLocality = data.getString("sub_locality");
            }

            if (!data.isNull("thoroughfare")) {
                model.thoroughfare = data.getString("thoroughfare");
            }

            if (!data.isNull("sub_thoroughfare")) {
                model.subThoroughfare = data.getString("sub_thoroughfare");
            }

            if (!data.isNull("postal_code")) {
                model.postalCode = data.getString("postal_code");
            }

            // getDouble also accepts numeric strings; a non-numeric value throws and aborts the
            // rest, leaving the model partly updated.
            if (!data.isNull("latitude")) {
                model.latitude = data.getDouble("latitude");
            }

            if (!data.isNull("longitude")) {
                model.longitude = data.getDouble("longitude");
            }

            if (!data.isNull("address_line")) {
                model.addressLine = data.getString("address_line");
            }

            if (!data.isNull("are_coordinates_from_geocoder")) {
                model.areCoordinatesFromGeocoder = data.getBoolean("are_coordinates_from_geocoder");
            }
        } catch (JSONException e) {
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
