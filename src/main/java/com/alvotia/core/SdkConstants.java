/*
 * Groups fixed strings, string lists and integers into static nested holder classes that have only
 * public static final fields and no behavior. Many strings are fully qualified class names,
 * database, log and preference names, intent extra keys and option keys under one shared package
 * prefix. Other strings are service URLs and paths, and some holders pair each name with an
 * integer. Nothing here computes or checks a value, so any reader compares against these strings
 * exactly as written.
 */
package com.alvotia.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds string and integer constants used within the SDK implementation
 */
public class SdkConstants {

    /**
     * The value ends with '$', the separator the JVM puts between an outer class and a nested
     * class in a binary name. It therefore works as a prefix that matches nested classes of one
     * outer class.
     */
    public static class PeriodicRequestRegistryNames {
        public static final String periodicRequestRegistryClassPrefix = "com.inlocomedia.android.common.core.scheduling.PeriodicRequestRegistry$";
    }

    /**
     * The String and int fields are compile-time constants, so javac copies their values into each
     * class that reads them. Changing a value means recompiling those readers too.
     */
    public static class OpaqueKeyHolder {
        public static final String opaqueKey = "7OLmdmz8vjKtQQKjEuy0";
    }

    public static class InLocoPackagePrefixes {
        /**
         * The trailing dot means a startsWith test matches only names inside this package tree. It
         * does not match a longer name that merely begins with the same letters.
         */
        public static final String inLocoPackagePrefix = "com.inlocomedia.";
    }

    /**
     * Log and database names. The two analytics fields hold identical text, so a check against
     * either one matches the same entries.
     */
    public static class LogNames {
        public static final String criticalEventsLogsName = "InLocoMediaCriticalEventsLogs";
        public static final String criticalEventsDbName = "InLocoMediaCriticalEventsDB";

        public static final String errorNotifierLogsName = "InLocoErrorNotifierLogs";
        public static final String errorNotifierDbName = "InLocoErrorNotifierDB";
        public static final String analyticsLogsName = "InLocoMediaAnalyticsLogs";

        public static final String analyticsLogsAltName = "InLocoMediaAnalyticsLogs";

    }

    /**
     * Pairs a storage class name with the database name it is looked up together with.
     */
    public static class VisitsStorageNames {
        public static final String visitsStorageClassName = "com.inlocomedia.android.location.visits.VisitsStorage";
        public static final String visitsDatabaseName = "InLocoVisitsStorageDB";
    }

    public static class UserSessionNames {
        public static final String userSessionDbClassName = "com.inlocomedia.android.common.core.usersession.data.local.UserSessionDb";
    }

    public static class StandbyBucketNames {
        public static final String standbyBucketRegistryClassName = "com.inlocomedia.android.location.usagestats.StandbyBucketRegistry";
    }
    
    /**
     * Class names, a preferences name and a list of log names that are grouped for the same
     * checks.
     */
    public static class GeofencingVisitsNames {
        public static final String locationOpaqueName = "com.inlocomedia.android.location.VYPMR7UMDYXOIDEUDJT3";
        public static final String geofencingConfigClassName = "com.inlocomedia.android.location.geofencing.GeofencingConfig";
        public static final String geofencingManagerClassName = "com.inlocomedia.android.location.geofencing.GeofencingManager";
        public static final String visitsModeDbClassName = "com.inlocomedia.android.location.visits.VisitsModeDb";
        public static final String healthDbClassName = "com.inlocomedia.android.location.health.HealthDb";
        public static final String locationMigrationManagerClassName = "com.inlocomedia.android.location.core.migration.LocationMigrationManager";
        public static final String povDbClassName = "com.inlocomedia.android.common.core.pov.PovDb";
        public static final String visitsPreferencesName = "com.inlocomedia.android.location.visits.preferences";
        /**
         * Arrays.asList returns a fixed-size list backed by the array. add and remove throw
         * UnsupportedOperationException, but set still works.
         */
        public static final List<String> criticalLogNames = Arrays.asList(
            new String[]{
                "InLocoMediaLocationCriticalErrorLogs",
                "inlocomedia_bxxuif",
                "InLocoMediaLocationAnalyticsLogs"
            }
        );
    }

    /**
     * A single integer identifier kept apart from the similar integers in SchedulerCodes and
     * IdentifierCodes below. Each holder is read separately.
     */
    public static class SchedulerIdentifiers {
        public static final int schedulerIdentifier = 823745845;
    }

    public static class SdkConfigClassNames {
        public static final String locationSdkConfigClassName = "com.inlocomedia.LocationSdkConfig";
        /**
         * Collections.singletonList returns an immutable one-element list. add, remove and set all
         * throw UnsupportedOperationException.
         */
        public static final List<String> criticalErrorNames = Collections.singletonList("InLocoMediaCriticalError");
        public static final String wakeUpDbClassName = "com.inlocomedia.android.core.util.wakeup.WakeUpDb";
        public static final String remoteConfigFetcherRegistryClassName = "com.inlocomedia.android.common.core.remoteconfig.fetcher.RemoteConfigFetcherRegistry";
        public static final String engageSdkConfigClassName = "com.inlocomedia.EngageSdkConfig";
        public static final String commonMigrationManagerClassName = "com.inlocomedia.android.common.core.migration.CommonMigrationManager";
        public static final String userProfileClassName = "com.inlocomedia.UserProfile";
        public static final String userRegistryClassName = "com.inlocomedia.android.common.core.user.UserRegistry";
        public static final String cyclicReloaderClassName = "com.inlocomedia.android.core.config.CyclicReloader";
        public static final String deviceRegistryClassName = "com.inlocomedia.android.engagement.core.data.local.DeviceRegistry";
        public static final String adsSdkConfigClassName = "com.inlocomedia.AdsSdkConfig";
        public static final String registrationManagerRegistryClassName = "com.inlocomedia.android.common.core.registration.RegistrationManagerRegistry";
    }

    public static class SdkPackageNames {
        /**
         * Unlike the dotted prefix above, this one has no trailing dot. A startsWith test against
         * it also matches a name that continues with more letters right after the last segment.
         */
        public static final String sdkPackagePrefix = "com.inlocomedia.android";
    }

    public static class SdkVersionCodes {
        public static final int versionCode = 26351192;
    }

    public static class MiscCodes {
        public static final int miscCode = 465626;
    }

    public static class SchedulerCodes {
        public static final int schedulerCode = 823745823;
    }

    public static class IdentifierCodes {
        public static final int identifierCode = 813474580;
    }

    /**
     * Keeps a class name together with an integer code, so code using one of them can reach the
     * other from the same holder.
     */
    public static class AlarmTriggeredNames {
        public static final String alarmTriggeredEventClassName = "com.inlocomedia.android.core.AlarmTriggeredEvent";
        public static final int alarmTriggeredEventCode = 99;
    }

    /**
     * Each holder from here to the option keys wraps one or a few class names so call sites can
     * reference them by group.
     */
    public static class RemoteConfigStorageNames {
        public static final String remoteConfigStorageClassName = "com.inlocomedia.android.common.config.remote.RemoteConfigStorage";
    }

    public static class LimitedModeNames {
        public static final String limitedModeManagerClassName = "com.inlocomedia.android.location.privacy.LimitedModeManager";
    }

    public static class RuntimePermissionNames {
        public static final String runtimePermissionsClassName = "com.inlocomedia.android.location.RuntimePermissions";
        public static final String runtimePermissionsTimestampClassName = "com.inlocomedia.android.location.RuntimePermissionsTimestamp";
        public static final String runtimePermissionsSetClassName = "com.inlocomedia.android.location.RuntimePermissionsSet";
    }

    public static class LocationPermissionLifecycleNames {
        public static final String locationPermissionLifecycleRegistryClassName = "com.inlocomedia.android.common.location.lifecycle.LocationPermissionLifecycleRegistry";
    }

    public static class TimeProviderNames {
        public static final String timeProviderClassName = "com.inlocomedia.android.core.util.time.TimeProvider";
    }

    public static class IrregularityBitmapNames {
        public static final String irregularityBitmapDbClassName = "com.inlocomedia.android.common.core.security.IrregularityBitmapDb";
    }

    /**
     * Eight class-name-shaped strings whose last segment is an uppercase alphanumeric token. Any
     * match on them must be exact, character for character.
     */
    public static class OpaqueNames {
        public static final String firstOpaqueName = "com.inlocomedia.android.R5QZEM0C1IBORY9IJJVG";
        public static final String secondOpaqueName = "com.inlocomedia.android.NMBCO7ZCAZ8N7NFA0B9D";
        public static final String thirdOpaqueName = "com.inlocomedia.android.OA2HSMW8HPZXK5Q6RNIW";
        public static final String fourthOpaqueName = "com.inlocomedia.android.5RN8XU5GXB0Z0JTAMPL6";
        public static final String fifthOpaqueName = "com.inlocomedia.android.location.MSY0AJP77I4S62CTELCR";
        public static final String sixthOpaqueName = "com.inlocomedia.android.YX7U1M9MF8KLAKRJMY7A";
        public static final String seventhOpaqueName = "com.inlocomedia.android.TZFJN0TP8SSVZ739B3I5";
        public static final String eighthOpaqueName = "com.inlocomedia.android.1GVJUGFYNW7C06YPZEXT";
    }

    /**
     * Single class names in their own holders, read like the other class-name groups above.
     */
    public static class CommonPeriodicEventsNames {
        public static final String commonPeriodicEventsManagerClassName = "com.inlocomedia.android.common.core.events.CommonPeriodicEventsManager";
    }

    public static class PrivacyEventManagerNames {
        public static final String privacyEventManagerClassName = "com.inlocomedia.android.common.core.PrivacyEventManager";
    }

    public static class PropertiesRegistryNames {
        public static final String propertiesRegistryClassName = "com.inlocomedia.android.common.core.registration.properties.PropertiesRegistry";
    }

    /**
     * A legacy storage name and a table name. A reader that probes both can find old and new
     * stored data.
     */
    public static class GeofenceStorageNames {
        public static final String geofenceLegacyStorageName = "inlocomedia_byyuif";
        public static final String geofencesTableName = "inloco_geofences";
    }

    public static class ActivityTransitionNames {
        public static final String activityTransitionsDbClassName = "com.inlocomedia.android.location.activityRecognition.ActivityTransitionsDb";
    }

    public static class LocationReceiverNames {
        public static final String locationBroadcastReceiverClassName = "com.inlocomedia.android.location.receiver.LocationBroadcastReceiver";
    }

    /**
     * A plain preferences file name. Unlike most names here, it carries no package prefix.
     */
    public static class SharedPreferencesNames {
        public static final String sharedPreferencesName = "SDK_SHARED_PREFERENCES";
    }

    /**
     * Intent extra keys in the package-qualified EXTRA_ form. A value stored under one of these
     * keys can only be read back with the identical string.
     */
    public static class TriggerExtraKeys {
        public static final String extraOriginalTimestamp = "com.inlocomedia.android.core.schedulers.EXTRA_ORIGINAL_TIMESTAMP";
        public static final String extraTriggerType = "com.inlocomedia.android.core.schedulers.EXTRA_TRIGGER_TYPE";
    }

    /**
     * Each state key except sensorsStateKey has a matching Timestamp key, so those readings can be
     * stored together with when they were taken.
     */
    public static class LocationStateKeys {
        public static final String locationStateInfoKey = "com.inlocomedia.android.location.LocationStateInfo";
        public static final String locationStateInfoTimestampKey = "com.inlocomedia.android.location.LocationStateInfoTimestamp";
        public static final String wifiStateInfoKey = "com.inlocomedia.android.location.WifiStateInfo";
        public static final String wifiStateInfoTimestampKey = "com.inlocomedia.android.location.WifiStateInfoTimestamp";
        public static final String sensorsStateKey = "com.inlocomedia.android.location.SensorsState";
    }

    /**
     * Extra keys for job scheduling. Lookups use the exact text, including every package segment
     * as written.
     */
    public static class JobSchedulerExtraKeys {
        public static final String extraJobAction = "com.inlocomedia.android.core.schedulers.jobscheduler.EXTRA_JOB_ACTION";
        public static final String extraJobDescription = "com.inlocomedia.android.core.schedules.jobscheduler.EXTRA_JOB_DESCRIPTION";
        public static final String extraJobBundle = "com.inlocomedia.android.core.schedulers.jobscheduler.EXTRA_JOB_BUNDLE";
    }

    /**
     * Five action strings. Three end in opaque tokens, and the started and stopped actions end in
     * readable suffixes.
     */
    public static class ServiceActionNames {
        public static final String serviceActionOne = "com.inlocomedia.android.location.WOWU9PITIJ3GUZ4438X0";
        public static final String serviceActionTwo = "com.inlocomedia.android.location.35P9UYOU7RMPTCR0VX7B";
        public static final String serviceActionThree = "com.inlocomedia.android.0C8IAB1C6YVYJBPGX6HF";
        public static final String serviceStartedAction = "com.inlocomedia.android.location.service_started";
        public static final String serviceStoppedAction = "com.inlocomedia.android.location.service_stopped";
    }

    /**
     * Single helper class names, grouped per scheduler mechanism.
     */
    public static class JobSchedulerHelperNames {
        public static final String jobSchedulerHelperClassName = "com.inlocomedia.android.core.schedulers.jobscheduler.JobSchedulerHelper";
    }

    public static class AlarmHelperNames {
        public static final String alarmHelperClassName = "com.inlocomedia.android.core.schedulers.alarm.AlarmHelper";
    }

    /**
     * Each option key is built as the options class name, then '#', then a field name. Each block
     * starts with its class name followed by that class's keys. The third block has only four
     * keys, with no tracking or wakeup entries.
     */
    public static class SdkOptionKeys {

        // InLocoOptions
        public static final String locationOptionsClassName = "com.inlocomedia.android.location.InLocoOptions";
        /**
         * Written out in full rather than concatenated. Because both forms are compile-time
         * constants, locationOptionsClassName + "#LOCATION_KEY" would produce the same string.
         */
        public static final String locationKey = "com.inlocomedia.android.location.InLocoOptions#LOCATION_KEY";
        public static final String locationScreenTrackingEnabledKey = "com.inlocomedia.android.location.InLocoOptions#SCREEN_TRACKING_ENABLED";
        public static final String locationTrackingEnabledKey = "com.inlocomedia.android.location.InLocoOptions#LOCATION_TRACKING_ENABLED";
        public static final String locationBackgroundWakeupEnabledKey = "com.inlocomedia.android.location.InLocoOptions#BACKGROUND_WAKEUP_ENABLED";
        public static final String locationLogsEnabledKey = "com.inlocomedia.android.location.InLocoOptions#LOGS_ENABLED";
        public static final String locationRequiresPrivacyConsentKey = "com.inlocomedia.android.location.InLocoOptions#REQUIRES_USER_PRIVACY_CONSENT";
        public static final String locationPrivacyConsentGivenKey = "com.inlocomedia.android.location.InLocoOptions#USER_PRIVACY_CONSENT_GIVEN";

        // EngagementOptions
        public static final String engagementOptionsClassName = "com.inlocomedia.android.engagement.InLocoEngagementOptions";
        /**
         * The same field suffixes as the block above, under a different class name, so the two
         * blocks differ only before the '#'.
         */
        public static final String engagementLocationKey = "com.inlocomedia.android.engagement.InLocoEngagementOptions#LOCATION_KEY";
        public static final String engagementScreenTrackingEnabledKey = "com.inlocomedia.android.engagement.InLocoEngagementOptions#SCREEN_TRACKING_ENABLED";
        public static final String engagementBackgroundWakeupEnabledKey = "com.inlocomedia.android.engagement.InLocoEngagementOptions#BACKGROUND_WAKEUP_ENABLED";
        public static final String engagementLocationTrackingEnabledKey = "com.inlocomedia.android.engagement.InLocoEngagementOptions#LOCATION_TRACKING_ENABLED";
        public static final String engagementLogsEnabledKey = "com.inlocomedia.android.engagement.InLocoEngagementOptions#LOGS_ENABLED";
        public static final String engagementRequiresPrivacyConsentKey = "com.inlocomedia.android.engagement.InLocoEngagementOptions#REQUIRES_USER_PRIVACY_CONSENT";
        public static final String engagementPrivacyConsentGivenKey = "com.inlocomedia.android.engagement.InLocoEngagementOptions#USER_PRIVACY_CONSENT_GIVEN";

        // MediaOptions
        public static final String mediaOptionsClassName = "com.inlocomedia.android.ads.InLocoMediaOptions";
        /**
         * The same three suffixes for logs and consent appear here too, so a reader can handle all
         * three blocks with one suffix list.
         */
        public static final String mediaAdsKey = "com.inlocomedia.android.ads.InLocoMediaOptions#ADS_KEY";
        public static final String mediaLogsEnabledKey = "com.inlocomedia.android.ads.InLocoMediaOptions#LOGS_ENABLED";
        public static final String mediaRequiresPrivacyConsentKey = "com.inlocomedia.android.ads.InLocoMediaOptions#REQUIRES_USER_PRIVACY_CONSENT";
        public static final String mediaPrivacyConsentGivenKey = "com.inlocomedia.android.ads.InLocoMediaOptions#USER_PRIVACY_CONSENT_GIVEN";

        /**
         * Provider class names that sit beside the option keys but are not options-class keys.
         */
        public static final String sdkPreferencesProviderClassName = "com.inlocomedia.android.core.data.local.SdkPreferencesProvider";
        public static final String privacyProviderClassName = "com.inlocomedia.android.core.privacy.SdkPrivacyProvider";
    }

    /**
     * None of the base URLs ends with '/', and both paths start with '/'. Concatenating a base and
     * a path, for example service1Url + notifyPath, therefore gives exactly one slash, and bases
     * with a version segment keep it before the path.
     */
    public static class ServiceUrls {
        public static final String service1Url = "https://service1.api.example";
        public static final String service2Url = "https://service2.api.example";
        public static final String service3Url = "https://service3.api.example";
        public static final String service4Url = "https://service4.api.example/v5";
        public static final String service5Url = "https://service5.api.example/v3";
        public static final String notifyPath = "/notify";
        public static final String notifyBulkPath = "/notify/bulk";
    }

    /**
     * Two name and integer pairs, matched by position: firstTokenName goes with firstTokenValue,
     * and secondTokenName with secondTokenValue.
     */
    public static class PrimaryTokenPairs {
        public static final String firstTokenName = "com.inlocomedia.android.common.ZB6QFY2T71HZ3D7XXHKA";
        public static final int firstTokenValue = 3143458;
        public static final String secondTokenName = "com.inlocomedia.android.common.8L74OZECJGZELMEXIVLN";
        public static final int secondTokenValue = 7349223;

    }

    /**
     * Same layout as PrimaryTokenPairs, with different names and values. Readers select a set by
     * holder class.
     */
    public static class SecondaryTokenPairs {
        public static final String firstTokenName = "com.inlocomedia.android.common.FSK79Q1TSH601LPQL58G";
        public static final int firstTokenValue = 5478087;
        public static final String secondTokenName = "com.inlocomedia.android.common.DZ2T7Y3LPPGQ1WVN49J5";
        public static final int secondTokenValue = 2650888;

    }

    /**
     * Same two-pair layout, but the fields are named tokenNameOne and tokenValueOne rather than
     * first and second.
     */
    public static class TokenPairsB {
        public static final String tokenNameOne = "com.inlocomedia.android.common.2GDQQWW6GVZMEZ8Y4TIQ";
        public static final int tokenValueOne = 5394888;
        public static final String tokenNameTwo = "com.inlocomedia.android.common.DNEH518RGEHWPI0HL5RC";
        public static final int tokenValueTwo = 2500337;
    }

    /**
     * Six name and integer pairs in the same One-to-Six layout. Each name goes only with the value
     * of the same ordinal.
     */
    public static class SixTokenSet {
        public static final String tokenNameOne = "com.inlocomedia.android.common.IDC6GL1SJLA3YKSHRLLS";
        public static final int tokenValueOne = 723806000;
        public static final String tokenNameTwo = "com.inlocomedia.android.common.OJH6JZ4BW8PLVCMXLPFM";
        public static final int tokenValueTwo = 335115933;
        public static final String tokenNameThree = "com.inlocomedia.android.common.DNYNW94VYG9WGL12N8Z0";
        public static final int tokenValueThree = 97031936;
        public static final String tokenNameFour = "com.inlocomedia.android.common.6NH0GJ7LDZ1OZ3QB7IBO";
        public static final int tokenValueFour = 515665587;
        public static final String tokenNameFive = "com.inlocomedia.android.common.1WWDRBGQB1DXFRHOHO6C";
        public static final int tokenValueFive = 342523560;
        public static final String tokenNameSix = "com.inlocomedia.android.common.FQUWPCT6JTFCEWBRS9M2";
        public static final int tokenValueSix = 43381171;
    }

}
