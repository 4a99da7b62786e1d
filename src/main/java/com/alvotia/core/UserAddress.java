/*
 * Immutable postal address with an optional coordinate pair and a flag telling whether the
 * coordinates came from a geocoder, created by UserAddressBuilder. The builder requires a Locale
 * up front and takes every other part through chained setters. build copies the values into the
 * address, and toBuilder copies them back out so a modified copy can be made. Coordinates are kept
 * only as a pair, and equals, hashCode and toString cover every field.
 */
package com.alvotia.core;

import java.util.Locale;

public class UserAddress
{
    private final boolean areCoordinatesFromGeocoder;
    private final Locale locale;
    private final String addressLine;
    private final String adminArea;
    private final String countryCode;
    private final String countryName;
    /**
     * Not final, because they are assigned only when both coordinates are present; if either is
     * missing, both stay null.
     */
    private Double latitude;
    private Double longitude;
    private final String locality;
    private final String postalCode;
    private final String subAdminArea;
    private final String subLocality;
    private final String subThoroughfare;
    private final String thoroughfare;

    private UserAddress(UserAddressBuilder builder)
    {
        // The locale is taken as given, but equals and hashCode dereference it, so they require a
        // non-null locale.
        locale = builder.locale;
        countryName = builder.countryName;
        countryCode = builder.countryCode;
        adminArea = builder.adminArea;
        subAdminArea = builder.subAdminArea;
        locality = builder.locality;
        subLocality = builder.subLocality;
        thoroughfare = builder.thoroughfare;
        subThoroughfare = builder.subThoroughfare;
        postalCode = builder.postalCode;

        // Example: a builder with latitude 10.0 and longitude null yields an address whose
        // getLatitude and getLongitude both return null.
        if (builder.latitude != null && builder.longitude != null) {
            latitude = builder.latitude;
            longitude = builder.longitude;
        }
      
        addressLine = builder.addressLine;
        areCoordinatesFromGeocoder = builder.areCoordinatesFromGeocoder;
    }

    public boolean isAreCoordinatesFromGeocoder()
    {
        return areCoordinatesFromGeocoder;
    }

    public String getAddressLine()
    {
        return addressLine;
    }

    public String getAdminArea()
    {
        return adminArea;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public String getCountryName()
    {
        return countryName;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public String getLocality()
    {
        return locality;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public String getSubAdminArea()
    {
        return subAdminArea;
    }

    public String getSubLocality()
    {
        return subLocality;
    }

    public String getSubThoroughfare()
    {
        return subThoroughfare;
    }

    public String getThoroughfare()
    {
        return thoroughfare;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserAddress that = (UserAddress) o;

        // Checks the flag first, then the locale directly, then each nullable field with the
        // null-aware pattern. For the coordinates Double.equals is used, so NaN equals NaN while
        // 0.0 and -0.0 differ.
        if (areCoordinatesFromGeocoder != that.areCoordinatesFromGeocoder) return false;
        if (!locale.equals(that.locale)) return false;
        if (countryName != null ? !countryName.equals(that.countryName) : that.countryName != null) return false;
        if (countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null) return false;
        if (adminArea != null ? !adminArea.equals(that.adminArea) : that.adminArea != null) return false;
        if (subAdminArea != null ? !subAdminArea.equals(that.subAdminArea) : that.subAdminArea != null) return false;
        if (locality != null ? !locality.equals(that.locality) : that.locality != null) return false;
        if (subLocality != null ? !subLocality.equals(that.subLocality) : that.subLocality != null) return false;
        if (thoroughfare != null ? !thoroughfare.equals(that.thoroughfare) : that.thoroughfare != null) return false;
        if (subThoroughfare != null ? !subThoroughfare.equals(that.subThoroughfare) : that.subThoroughfare != null)
            return false;
        if (postalCode != null ? !postalCode.equals(that.postalCode) : that.postalCode != null) return false;
        if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null) return false;
        if (longitude != null ? !longitude.equals(that.longitude) : that.longitude != null) return false;
        return addressLine != null ? addressLine.equals(that.addressLine) : that.addressLine == null;
    }

    /**
     * toBuilder().build() gives an address equal to this one, because a null pair stays null and a
     * full pair is restored. Changing a setter on the returned builder produces a modified copy
     * and leaves this instance unchanged.
     */
    public UserAddressBuilder toBuilder()
    {
        return new UserAddressBuilder(locale)
                .setCountryName(countryName)
                .setCountryCode(countryCode)
                .setAdminArea(adminArea)
                .setSubAdminArea(subAdminArea)
                .setLocality(locality)
                .setSubLocality(subLocality)
                .setThoroughfare(thoroughfare)
                .setSubThoroughfare(subThoroughfare)
                .setPostalCode(postalCode)
                .setLatitude(latitude)
                .setLongitude(longitude)
                .setAddressLine(addressLine)
                .setAreCoordinatesFromGeocoder(areCoordinatesFromGeocoder);
    }

    @Override
    public int hashCode()
    {
        // Seeded with the locale's hash; every field that equals compares is then folded in with
        // the factor 31, null adding 0 and the flag adding 1 or 0, so equal addresses share a
        // hash.
        int result = locale.hashCode();
        result = 31 * result + (countryName != null ? countryName.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + (adminArea != null ? adminArea.hashCode() : 0);
        result = 31 * result + (subAdminArea != null ? subAdminArea.hashCode() : 0);
        result = 31 * result + (locality != null ? locality.hashCode() : 0);
        result = 31 * result + (subLocality != null ? subLocality.hashCode() : 0);
        result = 31 * result + (thoroughfare != null ? thoroughfare.hashCode() : 0);
        result = 31 * result + (subThoroughfare != null ? subThoroughfare.hashCode() : 0);
        result = 31 * result + (postalCode != null ? postalCode.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (addressLine != null ? addressLine.hashCode() : 0);
        result = 31 * result + (areCoordinatesFromGeocoder ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // String parts are wrapped in single quotes, while the locale, coordinates and flag are
        // printed bare; a null part prints as null.
        return "UserAddress{" +
                "locale=" + locale +
                ", countryName='" + countryName + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", adminArea='" + adminArea + '\'' +
                ", subAdminArea='" + subAdminArea + '\'' +
                ", locality='" + locality + '\'' +
                ", subLocality='" + subLocality + '\'' +
                ", thoroughfare='" + thoroughfare + '\'' +
                ", subThoroughfare='" + subThoroughfare + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", addressLine='" + addressLine + '\'' +
                ", areCoordinatesFromGeocoder=" + areCoordinatesFromGeocoder +
                '}';
    }

    /**
     * Fields stay null, and the flag false, until their setters run. Setters can be called in any
     * order and more than once, with the last value kept, and nothing is checked until build.
     */
    public static class UserAddressBuilder
    {
        private final Locale locale;
        private String countryName;
        private String countryCode;
        private String adminArea;
        private String subAdminArea;
        private String locality;
        private String subLocality;
        private String thoroughfare;
        private String subThoroughfare;
        private String postalCode;
        private Double latitude;
        private Double longitude;
        private String addressLine;
        private boolean areCoordinatesFromGeocoder;

        /**
         * The locale is the only part the builder requires, and it cannot be changed after
         * construction.
         */
        public UserAddressBuilder(Locale locale)
        {
            this.locale = locale;
        }

        public UserAddressBuilder setAddressLine(String addressLine)
        {
            this.addressLine = addressLine;
            return this;
        }

        public UserAddressBuilder setAdminArea(String adminArea)
        {
            this.adminArea = adminArea;
            return this;
        }

        /**
         * Stays false if this setter is never called.
         */
        public UserAddressBuilder setAreCoordinatesFromGeocoder(boolean areCoordinatesFromGeocoder)
        {
            this.areCoordinatesFromGeocoder = areCoordinatesFromGeocoder;
            return this;
        }

        public UserAddressBuilder setCountryCode(String countryCode)
        {
            this.countryCode = countryCode;
            return this;
        }

        public UserAddressBuilder setCountryName(String countryName)
        {
            this.countryName = countryName;
            return this;
        }

        /**
         * Setting only one of latitude and longitude has no effect on the built address, because
         * the constructor keeps coordinates only as a pair.
         */
        public UserAddressBuilder setLatitude(Double latitude)
        {
            this.latitude = latitude;
            return this;
        }

        public UserAddressBuilder setLocality(String locality)
        {
            this.locality = locality;
            return this;
        }

        public UserAddressBuilder setLongitude(Double longitude)
        {
            this.longitude = longitude;
            return this;
        }

        public UserAddressBuilder setPostalCode(String postalCode)
        {
            this.postalCode = postalCode;
            return this;
        }

        public UserAddressBuilder setSubAdminArea(String subAdminArea)
        {
            this.subAdminArea = subAdminArea;
            return this;
        }

        public UserAddressBuilder setSubLocality(String subLocality)
        {
            this.subLocality = subLocality;
            return this;
        }

        public UserAddressBuilder setSubThoroughfare(String subThoroughfare)
        {
            this.subThoroughfare = subThoroughfare;
            return this;
        }

        public UserAddressBuilder setThoroughfare(String thoroughfare)
        {
            this.thoroughfare = thoroughfare;
            return this;
        }

        /**
         * Each call creates a new UserAddress from the builder's current values, so one builder
         * can produce several addresses, including variants after further setter calls.
         */
        public UserAddress build()
        {
            return new UserAddress(this);
        }
    }
}
