/*
 * Value object holding three encrypted ringtone strings (general, alarm and notification) and a
 * ringer mode. The constructor is private, so instances come only from the nested Builder. The
 * Builder stores values without checks, so any field may be null. equals, hashCode and toString
 * treat null as an ordinary value.
 */
package com.alvotia.core;

public class RingtoneInfo {

    private final String encryptedRingtone;
    private final String encryptedRingtoneAlarm;
    private final String encryptedRingtoneNotification;
    /**
     * Integer rather than int, so a ringer mode that was never set stays null.
     */
    private final Integer ringerMode;

    /**
     * A builder class implemented according to the <a href="https://en.wikipedia.org/wiki/Builder_pattern">Builder pattern</a>:
     * <pre><code>
     * {@code
     * RingtoneInfo eventMap = new RingtoneInfo.Builder()
     *      .setEncryptedRingtone(someValue)
     *      .setEncryptedRingtoneAlarm(somOtherValue)
     *      .setEncryptedRingtoneNotification(somOtherValue)
     *      .build();
     * }
     * </code></pre>
     */
    public static class Builder
    {
        private String encryptedRingtone;
        private String encryptedRingtoneAlarm;
        private String encryptedRingtoneNotification;
        /**
         * Builder fields start null, and any setter left uncalled leaves the matching RingtoneInfo
         * field null.
         */
        private Integer ringerMode;


        public Builder setEncryptedRingtone(String encryptedRingtone)
        {
            this.encryptedRingtone = encryptedRingtone;
            return this;
        }

        public Builder setEncryptedRingtoneAlarm(String encryptedRingtoneAlarm)
        {
            this.encryptedRingtoneAlarm = encryptedRingtoneAlarm;
            return this;
        }

        public Builder setEncryptedRingtoneNotification(String encryptedRingtoneNotification)
        {
            this.encryptedRingtoneNotification = encryptedRingtoneNotification;
            return this;
        }

        public Builder setRingerMode(Integer ringerMode)
        {
            this.ringerMode = ringerMode;
            return this;
        }

        public RingtoneInfo build()
        {
            // Each call copies the builder's current values into a new instance, so later setter
            // calls on the same builder do not change objects already built.
            return new RingtoneInfo(this);
        }

    }

    private RingtoneInfo(Builder builder)
    {
        // Strings and Integer are immutable, so copying the references is enough to make the
        // fields fixed after construction.
        this.encryptedRingtone = builder.encryptedRingtone;
        this.encryptedRingtoneAlarm = builder.encryptedRingtoneAlarm;
        this.encryptedRingtoneNotification = builder.encryptedRingtoneNotification;
        this.ringerMode = builder.ringerMode;
    }

    public String getEncryptedRingtone()
    {
        return encryptedRingtone;
    }

    public String getEncryptedRingtoneAlarm()
    {
        return encryptedRingtoneAlarm;
    }

    public String getEncryptedRingtoneNotification()
    {
        return encryptedRingtoneNotification;
    }


    public Integer getRingerMode()
    {
        return ringerMode;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // getClass equality means an instance of another class never matches, even when all four
        // values are the same.
        if (o == null || getClass() != o.getClass()) return false;

        RingtoneInfo ringtoneInfo = (RingtoneInfo) o;

        // Each field is compared null-safely: two nulls match, while null against a non-null value
        // fails.
        if (encryptedRingtone != null ? !encryptedRingtone.equals(ringtoneInfo.encryptedRingtone) : ringtoneInfo.encryptedRingtone != null)
            return false;
        if (encryptedRingtoneAlarm != null ? !encryptedRingtoneAlarm.equals(ringtoneInfo.encryptedRingtoneAlarm) : ringtoneInfo.encryptedRingtoneAlarm != null)
            return false;
        if (encryptedRingtoneNotification != null ? !encryptedRingtoneNotification.equals(ringtoneInfo.encryptedRingtoneNotification) : ringtoneInfo.encryptedRingtoneNotification != null)
            return false;

        return ringerMode != null ? ringerMode.equals(ringtoneInfo.ringerMode) : ringtoneInfo.ringerMode == null;

    }

    @Override
    public int hashCode()
    {
        // Fields are combined with the multiplier 31, and null counts as 0. With all fields null
        // the result is 0; with only ringerMode set to 2 it is 0, 0, 0, then 31*0+2 = 2.
        int result = encryptedRingtone != null ? encryptedRingtone.hashCode() : 0;
        result = 31 * result + (encryptedRingtoneAlarm != null ? encryptedRingtoneAlarm.hashCode() : 0);
        result = 31 * result + (encryptedRingtoneNotification != null ? encryptedRingtoneNotification.hashCode() : 0);
        result = 31 * result + (ringerMode != null ? ringerMode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // String fields are quoted, so a missing value prints as 'null' and an empty one as ''.
        return "RingtoneInfo{" +
                "encryptedRingtone='" + encryptedRingtone + '\'' +
                ", encryptedRingtoneAlarm='" + encryptedRingtoneAlarm + '\'' +
                ", encryptedRingtoneNotification='" + encryptedRingtoneNotification + '\'' +
                ", ringerMode=" + ringerMode +
                '}';
    }

}
