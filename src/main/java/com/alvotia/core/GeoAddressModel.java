/*
 * Carries a geographic address as public fields so it can move between GeoAddress, JSON and a flat
 * map. An instance is built from a GeoAddress, from a JSONObject through
 * GeoAddressModelJsonAdapter, or empty. It is turned back by toGeoAddress, toJson and toMap. The
 * locale is kept as a string tag: LocaleUtils.toTag converts it on the way in and
 * LocaleUtils.fromTag on the way out, while the other fields are copied as they are.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GeoAddressModel implements JsonSerializable {
    public String country;
    public String countryName;
    public String adminArea;
    public String subAdminArea;
    public String locality;
    public String subLocality;
    public String thoroughfare;
    public String subThoroughfare;
    public String postalCode;
    /**
     * Held as the tag string from LocaleUtils.toTag, not as a Locale object, so every field of the
     * model is a plain string for JSON and map output.
     */
    public String locale;

    public GeoAddressModel() { }

    public GeoAddressModel(GeoAddress model) {
        this.country = model.getCountry();
        this.countryName = model.getCountryName();
        this.adminArea = model.getAdminArea();
        this.subAdminArea = model.getSubAdminArea();
        this.locality = model.getLocality();
        this.subLocality = model.getSubLocality();
        this.thoroughfare = model.getThoroughfare();
        this.subThoroughfare = model.getSubThoroughfare();
        this.postalCode = model.getPostalCode();
        this.locale = LocaleUtils.toTag(model.getLocale());
    }

    public GeoAddressModel(JSONObject json) throws JsonParseException {
        // Runs the empty constructor first so fromJson fills a fresh instance; any
        // JsonParseException from fromJson propagates to the caller.
        this();
        fromJson(json);
    }

    /**
     * Keys are snake_case names such as country_name and postal_code, each written through
     * MapUtils.putIfNotNull into a new HashMap on every call.
     */
    public Map<String, Serializable> toMap() {
        Map<String, Serializable> map = new HashMap<>();

        MapUtils.putIfNotNull(map, "country", country);
        MapUtils.putIfNotNull(map, "country_name", countryName);
        MapUtils.putIfNotNull(map, "admin_area", adminArea);
        MapUtils.putIfNotNull(map, "sub_admin_area", subAdminArea);
        MapUtils.putIfNotNull(map, "locality", locality);
        MapUtils.putIfNotNull(map, "sub_locality", subLocality);
        MapUtils.putIfNotNull(map, "thoroughfare", thoroughfare);
        MapUtils.putIfNotNull(map, "sub_thoroughfare", subThoroughfare);
        MapUtils.putIfNotNull(map, "postal_code", postalCode);
        MapUtils.putIfNotNull(map, "locale", locale);

        return map;
    }

    @Override public void fromJson(JSONObject json)
        throws JsonParseException {
        GeoAddressModelJsonAdapter.fromJson(this, json);
    }

    public GeoAddress toGeoAddress() {
        GeoAddress model = new GeoAddress();

        model.setCountry(this.country);
        model.setCountryName(this.countryName);
        model.setAdminArea(this.adminArea);
        model.setSubAdminArea(this.subAdminArea);
        model.setLocality(this.locality);
        model.setSubLocality(this.subLocality);
        model.setThoroughfare(this.thoroughfare);
        model.setSubThoroughfare(this.subThoroughfare);
        model.setPostalCode(this.postalCode);
        model.setLocale(LocaleUtils.fromTag(this.locale));

        return model;
    }

    @Override public JSONObject toJson() throws JsonParseException {
        return GeoAddressModelJsonAdapter.toJson(this);
    }
}
