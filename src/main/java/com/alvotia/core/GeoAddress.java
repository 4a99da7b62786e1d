package com.alvotia.core;

import android.location.Address;

import java.util.Locale;
import java.util.Objects;

/**
 * The address found for a place; GeoAddressModel is its stored form.
 */
public class GeoAddress {
    private String country;
    private String countryName;
    private String adminArea;
    private String subAdminArea;
    private String locality;
    private String subLocality;
    private String thoroughfare;
    private String subThoroughfare;
    private String postalCode;
    private Locale locale;

    /**
     * Every field starts null, to be filled through the setters.
     */
    public GeoAddress() {
    }

    /**
     * address must not be null; values are read once, so later changes to the Address do not show
     * here.
     */
    public GeoAddress(Address address) {
        // country holds the country code; countryName holds the name.
        country = address.getCountryCode();
        countryName = address.getCountryName();
        adminArea = address.getAdminArea();
        subAdminArea = address.getSubAdminArea();
        locality = address.getLocality();
        subLocality = address.getSubLocality();
        thoroughfare = address.getThoroughfare();
        subThoroughfare = address.getSubThoroughfare();
        postalCode = address.getPostalCode();
        locale = address.getLocale();
    }

    public String getCountry() { return country; }

    public void setCountry(String country) { this.country = country; }

    public String getCountryName() { return countryName; }

    public void setCountryName(String countryName) { this.countryName = countryName; }

    public String getAdminArea() { return adminArea; }

    public void setAdminArea(String adminArea) { this.adminArea = adminArea; }

    public String getSubAdminArea() { return subAdminArea; }

    public void setSubAdminArea(String subAdminArea) { this.subAdminArea = subAdminArea; }

    public String getLocality() { return locality; }

    public void setLocality(String locality) { this.locality = locality; }

    public String getSubLocality() { return subLocality; }

    public void setSubLocality(String subLocality) { this.subLocality = subLocality; }

    public String getThoroughfare() { return thoroughfare; }

    public void setThoroughfare(String thoroughfare) { this.thoroughfare = thoroughfare; }

    public String getSubThoroughfare() { return subThoroughfare; }

    public void setSubThoroughfare(String subThoroughfare) { this.subThoroughfare = subThoroughfare; }

    public String getPostalCode() { return postalCode; }

    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }

    public Locale getLocale() { return locale; }

    public void setLocale(Locale locale) { this.locale = locale; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass, not instanceof, so an object of a subclass never equals a GeoAddress.
        if (o == null || getClass() != o.getClass()) return false;
        GeoAddress that = (GeoAddress) o;
        // Every field counts, locale included, so two addresses that differ only in locale are not
        // equal; two nulls compare equal.
        return Objects.equals(country, that.country) && Objects.equals(countryName, that.countryName)
                && Objects.equals(adminArea, that.adminArea) && Objects.equals(subAdminArea, that.subAdminArea)
                && Objects.equals(locality, that.locality) && Objects.equals(subLocality, that.subLocality)
                && Objects.equals(thoroughfare, that.thoroughfare) && Objects.equals(subThoroughfare, that.subThoroughfare)
                && Objects.equals(postalCode, that.postalCode) && Objects.equals(locale, that.locale);
    }

    @Override
    public int hashCode() {
        // Same fields as equals, so equal addresses hash alike; changing a field changes the hash,
        // so don't change one while it is a map key or in a set.
        return Objects.hash(country, countryName, adminArea, subAdminArea, locality, subLocality,
                thoroughfare, subThoroughfare, postalCode, locale);
    }
}
