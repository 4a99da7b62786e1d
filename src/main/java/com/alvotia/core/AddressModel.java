package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A postal address with its coordinates, stored as JSON through AddressJsonCodec.
 */
public class AddressModel implements JsonSerializable {
    public String locale;
    public String countryName;
    public String countryCode;
    public String adminArea;
    public String subAdminArea;
    public String locality;
    public String subLocality;
    public String thoroughfare;
    public String subThoroughfare;
    public String postalCode;
    public String addressLine;
    /**
     * Boxed so that a missing coordinate stays null rather than reading as 0.0.
     */
    public Double latitude;
    public Double longitude;
    public boolean areCoordinatesFromGeocoder;

    public AddressModel() {
    }

    /** An address known only as one line of text. */
    public AddressModel(String addressLine) {
        // All other fields stay null, and areCoordinatesFromGeocoder stays false.
        this.addressLine = addressLine;
    }

    /** Copies the address; the locale is kept as its language tag, missing coordinates as null. */
    public AddressModel(UserAddress address) {
        // getLocale() must not return null. Locale.US is stored as "en-US".
        locale = address.getLocale().toLanguageTag();
        countryName = address.getCountryName();
        countryCode = address.getCountryCode();
        adminArea = address.getAdminArea();
        subAdminArea = address.getSubAdminArea();
        locality = address.getLocality();
        subLocality = address.getSubLocality();
        thoroughfare = address.getThoroughfare();
        subThoroughfare = address.getSubThoroughfare();
        postalCode = address.getPostalCode();
        addressLine = address.getAddressLine();
        latitude = address.getLatitude();
        longitude = address.getLongitude();
        areCoordinatesFromGeocoder = address.isAreCoordinatesFromGeocoder();
    }

    /** An address read back from its toHashMap() form. */
    public AddressModel(HashMap<String, Serializable> map) throws JsonParseException {
        // A map missing a field leaves that field at its default. Any JsonParseException from
        // fromJson reaches the caller.
        fromJson(JsonUtils.toJsonObject(map));
    }

    /** The address as a UserAddress. */
    public UserAddress toBuilder() {
        // A null locale falls back to the device default at conversion time, so the same stored
        // address can yield different locales on different devices.
        return new UserAddress.UserAddressBuilder(locale != null ? Locale.forLanguageTag(locale) : Locale.getDefault())
                .setCountryName(countryName)
                .setCountryCode(countryCode)
                .setAdminArea(adminArea)
                .setSubAdminArea(subAdminArea)
                .setLocality(locality)
                .setSubLocality(subLocality)
                .setThoroughfare(thoroughfare)
                .setSubThoroughfare(subThoroughfare)
                .setPostalCode(postalCode)
                .setAddressLine(addressLine)
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setAreCoordinatesFromGeocoder(areCoordinatesFromGeocoder)
                .build();
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        AddressJsonCodec.fromJson(this, json);
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return AddressJsonCodec.toJson(this);
    }

    /** The JSON fields as a map. */
    public HashMap<String, Serializable> toHashMap() throws JsonParseException {
        try {
            return JsonUtils.toSerializableMap(toJson());
        } catch (JSONException e) {
            // The JSONException's message and cause are kept in the JsonParseException.
            throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
        }
    }
}
