/*
 * Immutable value object for two accessibility settings and a language, created only through its
 * Builder. The private constructor copies the builder's three fields once, so later builder calls
 * do not change a built instance. equals, hashCode and toString treat every field as nullable, so
 * instances with missing settings still compare field by field.
 */
package com.alvotia.core;

public class ConfigurationInfo
{
    private final Integer accessibilityEnabled;
    private final String accessibilityDisplayInversionEnabled;
    private final String language;

    private ConfigurationInfo(Builder builder)
    {
        accessibilityEnabled = builder.accessibilityEnabled;
        accessibilityDisplayInversionEnabled = builder.accessibilityDisplayInversionEnabled;
        language = builder.language;
    }

    public String getAccessibilityDisplayInversionEnabled()
    {
        return accessibilityDisplayInversionEnabled;
    }

    public Integer getAccessibilityEnabled()
    {
        return accessibilityEnabled;
    }

    public String getLanguage()
    {
        return language;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConfigurationInfo that = (ConfigurationInfo) o;

        // Null-safe comparison: two nulls count as equal, while a null and a non-null do not.
        if (accessibilityEnabled != null ? !accessibilityEnabled.equals(that.accessibilityEnabled) : that.accessibilityEnabled != null)
            return false;
        if (accessibilityDisplayInversionEnabled != null ? !accessibilityDisplayInversionEnabled.equals(that.accessibilityDisplayInversionEnabled) : that.accessibilityDisplayInversionEnabled != null)
            return false;
        return language != null ? language.equals(that.language) : that.language == null;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same three fields that equals compares, with multiplier 31 and 0 for null, so
        // equal objects hash equally; for example, all fields null gives 31*(31*0+0)+0 = 0.
        int result = accessibilityEnabled != null ? accessibilityEnabled.hashCode() : 0;
        result = 31 * result + (accessibilityDisplayInversionEnabled != null ? accessibilityDisplayInversionEnabled.hashCode() : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "ConfigurationInfo{" +
                "accessibilityEnabled=" + accessibilityEnabled +
                ", accessibilityDisplayInversionEnabled='" + accessibilityDisplayInversionEnabled + '\'' +
                ", language='" + language + '\'' +
                '}';
    }

    /**
     * Fields stay null until set, and build may be called with none set, giving an instance whose
     * getters all return null.
     */
    public static class Builder
    {
        private Integer accessibilityEnabled;
        private String accessibilityDisplayInversionEnabled;
        private String language;

        public Builder setAccessibilityEnabled(Integer accessibilityEnabled)
        {
            this.accessibilityEnabled = accessibilityEnabled;
            return this;
        }

        public Builder setAccessibilityDisplayInversionEnabled(String accessibilityDisplayInversionEnabled)
        {
            this.accessibilityDisplayInversionEnabled = accessibilityDisplayInversionEnabled;
            return this;
        }

        public Builder setLanguage(String language)
        {
            this.language = language;
            return this;
        }

        /**
         * Each call returns a new instance, so one builder can produce several snapshots as its
         * fields change.
         */
        public ConfigurationInfo build()
        {
            return new ConfigurationInfo(this);
        }

    }
}
