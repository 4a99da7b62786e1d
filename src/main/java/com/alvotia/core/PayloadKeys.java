/*
 * Holds the string constants used as map keys and as fixed values when payloads are assembled,
 * grouped into nested interfaces by the structure they describe. Every field is implicitly public
 * static final and is a compile-time constant, so the compiler copies its string into each class
 * that uses it and changing a value needs those classes rebuilt. Many strings repeat across
 * groups, such as "bssid", "ts" or "trigger_reason", and since map keys compare by text, a key
 * can't tell which group it came from. Groups ending in Values or Names hold values and names
 * rather than keys.
 */
package com.alvotia.core;

/**
 * Keys used for mapping the data in different structures.
 */
public interface PayloadKeys {
    /**
     * Keys used to map sending status.
     */
    public interface SendingStatusKeys {
        /**
         * id and type have the same text as EventEnvelopeKeys.id and
         * FingerprintDetectionKeys.type, so in a map they are the same keys.
         */
        String sendingStatusCollection = "sending_status_collection";
        String id = "id";
        String type = "type";
        /**
         * The eh and vs status keys pair by name with eh_route_sent and vs_route_sent in
         * EventEnvelopeKeys, but nothing in PayloadKeys ties them together.
         */
        String ehStatus = "eh_status";
        String vsStatus = "vs_status";
    }

    /**
     * Keys used to map coordinates.
     */
    public interface CoordinateKeys {
        /**
         * latitude and longitude match LocationFieldKeys exactly, while mocked_location differs
         * from GpsPayloadKeys.mockLocation ("mock_location"); the two spellings are distinct keys.
         */
        String latitude = "latitude";
        String longitude = "longitude";
        String mockedLocation = "mocked_location";
    }

    /**
     * Keys used to map the detection payload.
     */
    public interface DetectionPayloadKeys {
        String rootDetectionBitmap = "root_detection_bitmap";
        /**
         * device_model is also the literal key ErrorReporter.addDeviceInfo writes, but that class
         * uses the literal, so changing this constant leaves its output untouched.
         */
        String deviceModel = "device_model";
        String adTrackingEnabled = "ad_tracking_enabled";
        String lastLocation = "last_location";
        String recaptchaToken = "recaptcha_token";
        String attestationToken = "attestation_token";
    }

    /**
     * Keys used to map detection event.
     */
    public interface DetectionEventKeys {
        /**
         * detection_metadata is shared with FingerprintDetectionKeys, and event_type,
         * trigger_reason and app_state recur in VisitEventKeys with the same text.
         */
        String detectionMetadata = "detection_metadata";
        String predictionMetadata = "prediction_metadata";
        String eventType = "event_type";
        String eventId = "event_id";
        String triggerReason = "trigger_reason";
        String appState = "app_state";
    }

    /**
     * Level values.
     */
    public interface LevelValues {
        /**
         * Lowercase level strings; UpperLevelValues holds the uppercase forms, and String.equals
         * is case-sensitive, so "low" and "LOW" never compare equal.
         */
        String low = "low";
        String medium = "medium";
        String high = "high";
    }

    /**
     * Keys used to map WakeUp.
     */
    public interface WakeUpKeys {
        /**
         * activity_transition is a key here, while AlarmTypeValues.activityTransition uses the
         * same text as a value.
         */
        String wakeUpTrigger = "wake_up_trigger";
        String wakeUpTimestamp = "wake_up_timestamp";
        String predictionRate = "prediction_rate";
        String wakeUpAlarmOrigin = "wake_up_alarm_origin";
        String geofenceTransition = "geofence_transition";
        String activityTransition = "activity_transition";
    }

    /**
     * Keys used to map State.
     */
    public interface StateKeys {
        /**
         * environment_state is the same text as EnvironmentStateKeys.environmentState, and
         * confidence the same as FingerprintDetectionKeys.confidence.
         */
        String state = "state";
        String confidence = "confidence";
        String environmentState = "environment_state";
        String wifiMatcherMetadata = "wifi_matcher_metadata";
        String gpsMatcherMetadata = "gps_matcher_metadata";
        String networkMatcherMetadata = "network_matcher_metadata";
        String activityMatcherMetadata = "activity_matcher_metadata";
    }

    /**
     * Keys used to map ActivityScore.
     */
    public interface ActivityScoreKeys {
        /**
         * ActivityScoreKeys, NetworkScoreKeys, GpsScoreKeys and WifiScoreKeys each end with a key
         * of the form <kind>_score after their other keys.
         */
        String activityType = "activity_type";
        /**
         * activity_confidence also appears in ActivityDetectionKeys, and activity_type in three
         * other groups, all with identical text.
         */
        String activityConfidence = "activity_confidence";
        String activityScore = "activity_score";
    }

    /**
     * Keys used to map NetworkScore.
     */
    public interface NetworkScoreKeys {
        String networkSimilarity = "network_similarity";
        String networkScanSize = "network_scan_size";
        String networkScore = "network_score";
    }

    /**
     * Keys used to map GpsScore.
     */
    public interface GpsScoreKeys {
        /**
         * gps_avg_accuracy is a different key from GpsPayloadKeys.gpsAcc ("gps_acc"); the two are
         * not interchangeable.
         */
        String gpsDistance = "gps_distance";
        String gpsAvgAccuracy = "gps_avg_accuracy";
        String gpsScore = "gps_score";
    }

    /**
     * Keys used to map WifiScore.
     */
    public interface WifiScoreKeys {
        String wifiConnected = "wifi_connected";
        String wifiSimilarity = "wifi_similarity";
        String wifiScore = "wifi_score";
    }

    /**
     * Keys used to map Feature Toggle.
     */
    public interface FeatureToggleKeys {
        /**
         * Four separate keys; nothing in PayloadKeys derives enabled from the three disabled
         * flags.
         */
        String enabled = "enabled";
        String locallyDisabledByDefault = "locally_disabled_by_default";
        String locallyDisabledAtRuntime = "locally_disabled_at_runtime";
        String remotelyDisabled = "remotely_disabled";
    }

    /**
     * Keys used to map WifiState.
     */
    public interface WifiStateKeys {
        String wifiAvailable = "wifi_available";
        String wifiEnabled = "wifi_enabled";
        String wifiBackgroundScanEnabled = "wifi_background_scan_enabled";
    }

    /**
     * Keys used to map ApScan.
     */
    public interface ApScanKeys {
        /**
         * "ts" also serves as a key in WifiMeasureKeys, CellNetworkKeys and LocationPayloadKeys.
         */
        String ts = "ts";
        String aps = "aps";
    }

    /**
     * Keys used to map WifiAp.
     */
    public interface WifiApKeys {
        /**
         * WifiApKeys and WifiScanResultKeys define the same ten strings in a different order, so
         * either group yields identical keys.
         */
        String bssid = "bssid";
        String ssid = "ssid";
        String level = "level";
        String frequency = "frequency";
        String apTs = "ap_ts";
        /**
         * "auth" also appears in MessageTypeKeys, and "con" in VisitEventKeys and BeaconEventKeys.
         */
        String con = "con";
        String auth = "auth";
        String venueName = "venue_name";
        String channelWidth = "channel_width";
        String wifiRttResponder = "wifi_rtt_responder";

        /**
         * Field names carry an mhz prefix because a Java identifier can't start with a digit while
         * the values do, e.g. mhz20 is "20_mhz" and mhz80Plus80 is "80_mhz_plus_80_mhz".
         */
        public interface ChannelWidthValues {
            String unknown = "unknown";
            String mhz20 = "20_mhz";
            String mhz40 = "40_mhz";
            String mhz80 = "80_mhz";
            String mhz160 = "160_mhz";
            String mhz80Plus80 = "80_mhz_plus_80_mhz";
        }
    }

    /**
     * Keys used to map WifiMeasure.
     */
    public interface WifiMeasureKeys {
        /**
         * five_ghz_band_supported is also ConnectedInfoKeys.fiveGhzBandSupported, and ts matches
         * ApScanKeys.ts.
         */
        String apMeasures = "ap_measures";
        String ts = "ts";
        String fiveGhzBandSupported = "five_ghz_band_supported";
    }

    /**
     * Keys used to map the Wifi Identity.
     */
    public interface WifiIdentityKeys {
        /**
         * Both keys are the same text as WifiApKeys.bssid and WifiApKeys.ssid.
         */
        String bssid = "bssid";
        String ssid = "ssid";
    }

    /**
     * Keys used to map the AlarmType.
     */
    public interface AlarmTypeValues {
        /**
         * activity_transition has the same text as WakeUpKeys.activityTransition, which is a key.
         */
        String unknown = "unknown";
        String alarm = "alarm";
        String geofence = "geofence";
        String recoveryAlarm = "recovery_alarm";
        String bootCompleted = "boot_completed";
        String proximityAlert = "proximity_alert";
        String activityTransition = "activity_transition";
        String predictor = "predictor";
        String meaningfulTime = "meaningful_time";
    }

    /**
     * Keys used to map generic event envelope.
     */
    public interface EventEnvelopeKeys {
        /**
         * gps_fix matches GpsPayloadKeys.gpsFix, and metadata and sdk_event_type match
         * BeaconEventKeys, so the same text marks these fields in both structures.
         */
        String timestamp = "timestamp";
        String id = "id";
        String metadata = "metadata";
        String sdkEventType = "sdk_event_type";
        String gpsFix = "gps_fix";
        String vsRouteSent = "vs_route_sent";
        String ehRouteSent = "eh_route_sent";
    }

    /**
     * Keys used to map app requests.
     */
    public interface AppRequestKeys {
        /**
         * app_id and event_timestamp are also literal keys in ErrorReporter.buildErrorMap, which
         * writes the literals rather than these constants.
         */
        String appId = "app_id";
        String appData = "app_data";
        String userData = "user_data";
        String packageName = "package_name";
        String requestTs = "request_ts";
        /**
         * ib is shared with VisitEventKeys.ib, and localization_id equals
         * LocalizationKeys.localizationId.
         */
        String ib = "ib";
        String realtime = "realtime";
        String localizationId = "localization_id";
        String eventTimestamp = "event_timestamp";
    }


    /**
     * Keys used to map the VisitEvent.
     */
    public interface VisitEventKeys {
        /**
         * fingerprint_id matches FingerprintDetectionKeys.fingerprintId, and time_zone, event_ts,
         * con and mob_con_type match BeaconEventKeys.
         */
        String fingerprintId = "fingerprint_id";
        String timeZone = "time_zone";
        String eventTs = "event_ts";
        String eventType = "event_type";
        String visitId = "visit_id";
        String visitMetadata = "visit_metadata";
        String ib = "ib";
        String triggerReason = "trigger_reason";
        String appState = "app_state";
        String collectionInterval = "collection_interval";
        String con = "con";
        String mobConType = "mob_con_type";
    }


    /**
     * Keys used to map the EventList.
     */
    public interface EventListKeys {
        String events = "events";
        String currentEvents = "current_events";
        String localizations = "localizations";
    }


    /**
     * Keys used to map the BeaconEvent.
     */
    public interface BeaconEventKeys {
        /**
         * rssi also appears in BeaconKeys, and trigger_reason and app_state in DetectionEventKeys.
         */
        String timeZone = "time_zone";
        String eventTs = "event_ts";
        String macAddress = "mac_address";
        String rssi = "rssi";
        String name = "name";
        String uuid = "uuid";
        String major = "major";
        String minor = "minor";
        /**
         * bt_results and bt_ts appear only here; ScanTypeKeys.btScan is "bt_scan", a different
         * string.
         */
        String btResults = "bt_results";
        String btTs = "bt_ts";
        String eventId = "event_id";
        String metadata = "metadata";
        String sdkEventType = "sdk_event_type";
        String fingerprint = "fingerprint";
        String triggerReason = "trigger_reason";
        String appState = "app_state";
        String collectionInterval = "collection_interval";
        String con = "con";
        String mobConType = "mob_con_type";
    }


    /**
     * Keys used for mapping the message types.
     */
    public interface MessageTypeKeys {
        /**
         * irregularity_bitmap also appears in DeviceInfoKeys, and auth in WifiApKeys.
         */
        String ads = "ads";
        String auth = "auth";
        String foreground = "foreground";
        String initSdk = "init_sdk";
        String ping = "ping";
        String localizedEvent = "localized_event";
        String sdkDetection = "sdk_detection";
        String povEvent = "pov_event";
        String irregularityBitmap = "irregularity_bitmap";
    }

    /**
     * Keys used to map the FingerprintDetection.
     */
    public interface FingerprintDetectionKeys {
        /**
         * type has the same text as SendingStatusKeys.type, and confidence as
         * StateKeys.confidence.
         */
        String fingerprintId = "fingerprint_id";
        String confidence = "confidence";
        String type = "type";
        String detectionMetadata = "detection_metadata";
    }

    /**
     * Keys used to map the UpperLevel Values.
     */
    public interface UpperLevelValues {
        /**
         * Uppercase twins of LevelValues; "low".toUpperCase(Locale.ROOT) gives "LOW", so each
         * LevelValues string maps onto the one here.
         */
        String low = "LOW";
        String medium = "MEDIUM";
        String high = "HIGH";
    }

    /**
     * Keys used to map the CellNetwork.
     */
    public interface CellNetworkKeys {
        /**
         * CellNetworkKeys and MobileNetworkKeys share network_type, cell_id, area_code, mnc and
         * mcc but differ in cell_signal_strength vs signal_strength, network_info vs
         * mobile_network_info, and ts vs scan_timestamp.
         */
        String networkType = "network_type";
        String cellId = "cell_id";
        String areaCode = "area_code";
        String cellSignalStrength = "cell_signal_strength";
        String mnc = "mnc";
        String mcc = "mcc";
        String networkInfo = "network_info";
        String ts = "ts";
    }

    /**
     * Keys used to map the NetworkType Values.
     */
    public interface NetworkTypeValues {
        /**
         * Same three strings as NetworkTypeNames, so the two groups are interchangeable by value.
         */
        String gsm = "gsm";
        String lte = "lte";
        String wcdma = "wcdma";
    }

    /**
     * Keys used to map the MobileNetwork.
     */
    public interface MobileNetworkKeys {
        String networkType = "network_type";
        String cellId = "cell_id";
        String areaCode = "area_code";
        String signalStrength = "signal_strength";
        String mnc = "mnc";
        String mcc = "mcc";
        String mobileNetworkInfo = "mobile_network_info";
        String scanTimestamp = "scan_timestamp";
    }

    /**
     * Keys used to map the TimeOfDay.
     */
    public interface TimeOfDayKeys {
        /**
         * hour and minute are separate keys; a time of day needs both entries.
         */
        String hour = "hour";
        String minute = "minute";
    }

    /**
     * Keys used to map the ProviderState.
     */
    public interface ProviderStateKeys {
        /**
         * Two separate flags, one per location provider.
         */
        String gpsProviderEnabled = "gps_provider_enabled";
        String networkProviderEnabled = "network_provider_enabled";
    }

    /**
     * Keys used to map the Standby Buckets daily report.
     */
    public interface StandbyBucketKeys {
        /**
         * StandbyBucketEntryKeys, nested below, holds hour_of_day and android_standby_bucket and
         * is referenced as StandbyBucketKeys.StandbyBucketEntryKeys.
         */
        String initialAndroidStandbyBucket = "initial_android_standby_bucket";
        String eventDate = "event_date";
        String androidTransitionsList = "android_transitions_list";

        public interface StandbyBucketEntryKeys {
            String hourOfDay = "hour_of_day";
            String androidStandbyBucket = "android_standby_bucket";
        }
    }

    /**
     * Keys used to map the Buffer Size events.
     */
    public interface BufferSizeKeys {
        /**
         * previous_buffer_size is the only key in this group.
         */
        String previousBufferSize = "previous_buffer_size";
    }

    /**
     * Constants for Manifest Location permissions.
     */
    public interface LocationPermissionNames {
        /**
         * Full Android permission strings, equal to Manifest.permission.ACCESS_FINE_LOCATION and
         * ACCESS_COARSE_LOCATION, so they must keep this exact spelling to match the platform's
         * names.
         */
        String accessFineLocation = "android.permission.ACCESS_FINE_LOCATION";
        String accessCoarseLocation = "android.permission.ACCESS_COARSE_LOCATION";
    }

    /**
     * Keys used to map the ConnectedInfo.
     */
    public interface ConnectedInfoKeys {
        /**
         * five_ghz_band_supported is the same text as WifiMeasureKeys.fiveGhzBandSupported.
         */
        String connectedInfo = "connected_info";
        String fiveGhzBandSupported = "five_ghz_band_supported";
    }

    /**
     * Constants for Device's Network type.
     */
    public interface NetworkTypeNames {
        /**
         * Same three values as NetworkTypeValues.
         */
        String gsm = "gsm";
        String lte = "lte";
        String wcdma = "wcdma";
    }

    /**
     * Constants for the Geofence Transitions Values
     */
    public interface GeofenceTransitionValues {
        /**
         * enter and exit differ from ActivityRecognitionKeys' transition_enter and
         * transition_exit.
         */
        String enter = "enter";
        String exit = "exit";
        String dwell = "dwell";
    }

    /**
     * Keys used to map the GeofenceEvent.
     */
    public interface GeofenceEventKeys {
        /**
         * Nothing in PayloadKeys ties geofencing_event_type to GeofenceTransitionValues.
         */
        String geofencingEventType = "geofencing_event_type";
        String geofences = "geofences";
        String triggeringLocation = "triggering_location";
        String geofenceProvider = "geofence_provider";
    }

    /**
     * Constants for Analytics Event Names.
     */
    public interface AnalyticsEventNames {
        /**
         * Each value is its field name in snake_case, e.g. dataCollectionDisabledEvent is
         * "data_collection_disabled_event" and checkIn is "check_in".
         */
        String runtimePermissions = "runtime_permissions";
        String sensorsEvent = "sensors_event";
        String requestPerformedEvent = "request_performed_event";
        String wifiScanEvent = "wifi_scan_event";
        String mobileNetworkInfoEvent = "mobile_network_info_event";
        String connectionEvent = "connection_event";
        String dataCollectionDisabledEvent = "data_collection_disabled_event";
        String activityRecognitionDetectedEvent = "activity_recognition_detected_event";
        String bluetoothScanEvent = "bluetooth_scan_event";
        String userSessionEvent = "user_session_event";
        String screenViewEvent = "screen_view_event";
        String bufferNoiseDiscardedEvent = "buffer_noise_discarded_event";
        String dailyStandbyBuckets = "daily_standby_buckets";
        String checkIn = "check_in";
        String authenticationRequestEvent = "authentication_request_event";
        String localizationEvent = "localization_event";
        String localizationSummaryEvent = "localization_summary_event";
        String bulkLocalizationEvent = "bulk_localization_event";
        String deviceStateEvent = "device_state_event";
    }

    /**
     * Constants for Connection Type.
     */
    public interface ConnectionTypeValues {
        /**
         * These type values relate to ConnectionInfoKeys.connectionType by name only.
         */
        String noConnection = "no_connection";
        String wifi = "wifi";
        String mobile = "mobile";
        String bluetooth = "bluetooth";
    }

    /**
     * Constants for Connection State.
     */
    public interface ConnectionStateValues {
        /**
         * unknown has the same text as EnvironmentValues.unknown, AlarmTypeValues.unknown,
         * ChannelWidthValues.unknown, ActivityRecognitionKeys.unknown and
         * ActivityDetectionKeys.unknown.
         */
        String unknown = "unknown";
        String connected = "connected";
        String disconnected = "disconnected";
    }

    /**
     * Keys used to map the BeaconKeys.
     */
    public interface BeaconKeys {
        /**
         * address also appears in GpsPayloadKeys, and rssi in BeaconEventKeys.
         */
        String address = "address";
        String rssi = "rssi";
    }

    /**
     * Keys used to map the ScanResultsKeys.
     */
    public interface ScanResultsKeys {
        String scanResults = "scan_results";
    }

    /**
     * Keys used to map the LocationFieldsKeys.
     */
    public interface LocationFieldKeys {
        /**
         * accuracy differs from LocationPayloadKeys.locationAccuracy and GpsPayloadKeys.gpsAcc;
         * each is a distinct key.
         */
        String latitude = "latitude";
        String longitude = "longitude";
        String accuracy = "accuracy";
    }

    /**
     * Keys used to map the LocationPayloadKeys.
     */
    public interface LocationPayloadKeys {
        /**
         * Mixes long location_* keys with the short lat, lng and ts keys; lat and lng are also
         * used by GpsPayloadKeys.
         */
        String locationAccuracy = "location_accuracy";
        String locationLatitude = "location_latitude";
        String locationLongitude = "location_longitude";
        String locationProvider = "location_provider";
        String lat = "lat";
        String lng = "lng";
        String ts = "ts";
        String locationAltitude = "location_altitude";
        String locationBearing = "location_bearing";
        String locationSpeed = "location_speed";
        /**
         * These three *_accuracy keys have no location_ prefix, unlike location_altitude,
         * location_bearing and location_speed above.
         */
        String altitudeAccuracy = "altitude_accuracy";
        String bearingAccuracy = "bearing_accuracy";
        String speedAccuracy = "speed_accuracy";
    }

    /**
     * Keys used to map the ranges.
     */
    public interface RangeKeys {
        String min = "min";
        String max = "max";
    }

    /**
     * Keys used to map the localization stuff
     */
    public interface LocalizationKeys {
        String localizationId = "localization_id";
    }

    /**
     * Keys used to map the Gps payload information
     */
    public interface GpsPayloadKeys {
        /**
         * gps_fix matches EventEnvelopeKeys.gpsFix, while mock_location differs from the
         * "mocked_location" used in CoordinateKeys and DeviceInfoKeys.
         */
        String gpsFix = "gps_fix";
        String lat = "lat";
        String lng = "lng";
        String gpsAcc = "gps_acc";
        String gpsTs = "gps_ts";
        String address = "address";
        String altitude = "altitude";
        String bearing = "bearing";
        String speed = "speed";
        String verticalAcc = "vertical_acc";
        String bearingAcc = "bearing_acc";
        String speedAcc = "speed_acc";
        String mockLocation = "mock_location";
        String provider = "provider";
        /**
         * precise_location has the same text as DeviceInfoKeys.preciseLocation.
         */
        String preciseLocation = "precise_location";
    }

    /**
     * Keys used to map the Region.
     */
    public interface RegionKeys {
        String regionRadius = "region_radius";
        String regionLatitude = "region_latitude";
        String regionLongitude = "region_longitude";
        String regionIdentifier = "region_identifier";
        String regionTriggeringDelay = "region_triggering_delay";
    }

    /**
     * Keys used to map the VisitType.
     */
    public interface VisitKeys {
        String visits = "visits";
    }

    /**
     * Keys used to map the ScanType.
     */
    public interface ScanTypeKeys {
        /**
         * elapsed_ts, fp_ts and id are keys beside the scan-type keys; id matches
         * SendingStatusKeys.id and EventEnvelopeKeys.id.
         */
        String wifiScan = "wifi_scan";
        String gpsScan = "gps_scan";
        String mobileNetworkScan = "mobile_network_scan";
        String btScan = "bt_scan";
        String environmentScan = "environment_scan";
        String activityScan = "activity_scan";
        String elapsedTs = "elapsed_ts";
        String fpTs = "fp_ts";
        String id = "id";
    }

    /**
     * Constants for Environment Types.
     */
    public interface EnvironmentValues {
        String unknown = "unknown";
        String indoor = "indoor";
        String outdoor = "outdoor";
    }

    /**
     * Keys used to map the EnvironmentState.
     */
    public interface EnvironmentStateKeys {
        /**
         * environment_state matches StateKeys.environmentState, and timestamp matches
         * EventEnvelopeKeys.timestamp.
         */
        String environmentState = "environment_state";
        String timestamp = "timestamp";
    }

    /**
     * Constants for Lifecycle Event Names
     */
    public interface LifecycleEventNames {
        /**
         * irregularity_bitmap_changed is a different string from
         * MessageTypeKeys.irregularityBitmap, and pov_event_sent from MessageTypeKeys.povEvent.
         */
        String userPropertyChanged = "user_property_changed";
        String appOpen = "app_open";
        String firstRun = "first_run";
        String irregularityBitmapChanged = "irregularity_bitmap_changed";
        String locationPermissionChanged = "location_permission_changed";
        String povEventSent = "pov_event_sent";
        String timeElapsed = "time_elapsed";
        String legacyRegistrationTimeElapsed = "legacy_registration_time_elapsed";
        String dataChanged = "data_changed";
    }

    /**
     * Keys used to map device state fields, alongside numeric string codes.
     */
    public interface DeviceInfoKeys {
        /**
         * The valueN fields are standalone constants whose strings are their digits, e.g. value27
         * is "27"; no code in PayloadKeys links a valueN field to the key declared next to it.
         */
        String brand = "brand";
        String value27 = "27";
        String board = "board";
        String value28 = "28";
        /**
         * build_fingerprint is a different string from BeaconEventKeys.fingerprint
         * ("fingerprint").
         */
        String buildFingerprint = "build_fingerprint";
        String value29 = "29";
        String lastLocationId = "last_location_id";
        String value30 = "30";
        String lastLocationTimestamp = "last_location_timestamp";
        String value31 = "31";
        String gpsLatitude = "gps_latitude";
        String value32 = "32";
        String gpsLongitude = "gps_longitude";
        String value33 = "33";
        String gpsAccuracy = "gps_accuracy";
        String value34 = "34";
        String gpsProvider = "gps_provider";
        String value35 = "35";
        String gpsTimestamp = "gps_timestamp";
        String value36 = "36";
        String preciseLocation = "precise_location";
        String value37 = "37";
        String mockedLocation = "mocked_location";
        String value38 = "38";
        String wifiBssid = "wifi_bssid";
        String value39 = "39";
        String wifiSsid = "wifi_ssid";
        String value40 = "40";
        String wifiLevel = "wifi_level";
        String value42 = "42";
        String wifiTimestamp = "wifi_timestamp";
        String value43 = "43";
        String networkCellId = "network_cell_id";
        String value44 = "44";
        String networkMcc = "network_mcc";
        String networkMnc = "network_mnc";
        String simOperator = "sim_operator";
        String sequenceNumber = "sequence_number";
        String triggerReasons = "trigger_reasons";
        String userAddress = "user_address";
        String vpnConnected = "vpn_connected";
        String lastUpdateTimestamp = "last_update_timestamp";
        String firstInstallTimestamp = "first_install_timestamp";
        String appSignature = "app_signature";
        String value1 = "1";
        String drmId = "drm_id";
        String value2 = "2";
        String accountId = "account_id";
        String value3 = "3";
        String deviceStateFirstRun = "device_state_first_run";
        String value4 = "4";
        String missingRuntimePermissions = "missing_runtime_permissions";
        String value5 = "5";
        String undeclaredPermissions = "undeclared_permissions";
        String value6 = "6";
        /**
         * app_state matches the key of the same name in DetectionEventKeys, VisitEventKeys and
         * BeaconEventKeys.
         */
        String appState = "app_state";
        String value7 = "7";
        String locationSensorsOk = "location_sensors_ok";
        String value8 = "8";
        String wifiSensorsOk = "wifi_sensors_ok";
        String value9 = "9";
        /**
         * model and manufacturer differ from the "device_model" and "device_manufacturer" literals
         * that ErrorReporter.addDeviceInfo writes.
         */
        String model = "model";
        String value10 = "10";
        String manufacturer = "manufacturer";
        String value11 = "11";
        String irregularityBitmap = "irregularity_bitmap";
        String value12 = "12";
        String packageInstallerSource = "package_installer_source";
        String value13 = "13";
        String wallpaperId = "wallpaper_id";
        String value14 = "14";
        String bootCount = "boot_count";
        String value15 = "15";
        String deviceDevelopmentEnabled = "device_development_enabled";
        String value16 = "16";
        String debugModeOn = "debug_mode_on";
        String value17 = "17";
        String debuggerAttached = "debugger_attached";
        String value18 = "18";
        String batteryPercentage = "battery_percentage";
        String value19 = "19";
        String batteryTemperature = "battery_temperature";
        String value20 = "20";
        String batteryVoltage = "battery_voltage";
        String value21 = "21";
        String deviceCharging = "device_charging";
        String value22 = "22";
        /**
         * DeviceInfoCollector reads Build.BOOTLOADER, HARDWARE and DEVICE but passes them to
         * DeviceInfo.Builder without using these keys.
         */
        String bootloader = "bootloader";
        String value23 = "23";
        String hardware = "hardware";
        String value24 = "24";
        String product = "product";
        String value25 = "25";
        String device = "device";
        String value26 = "26";
    }

    /**
     * Keys used to map the ConnectionInfo.
     */
    public interface ConnectionInfoKeys {
        /**
         * ssid matches WifiApKeys.ssid, and link_speed matches WifiInfoKeys.linkSpeed.
         */
        String connectionType = "connection_type";
        String connectionState = "connection_state";
        String ssid = "ssid";
        String subtype = "subtype";
        String networkOperatorList = "network_operator_list";
        String linkSpeed = "link_speed";
    }

    /**
     * Keys used to map the WifiInfo.
     */
    public interface WifiInfoKeys {
        /**
         * bssid, ssid, level and frequency also appear in WifiApKeys; link_speed appears in
         * ConnectionInfoKeys instead.
         */
        String bssid = "bssid";
        String ssid = "ssid";
        String level = "level";
        String frequency = "frequency";
        String linkSpeed = "link_speed";
    }

    /**
     * Keys used to map the Address.
     */
    public interface GeoAddressKeys {
        /**
         * country_name, country and geo_country_iso are three distinct keys, as are locale and
         * address_locale.
         */
        String countryName = "country_name";
        String country = "country";
        String geoCountryIso = "geo_country_iso";
        String adminArea = "admin_area";
        String subAdminArea = "sub_admin_area";
        String locality = "locality";
        String subLocality = "sub_locality";
        String thoroughfare = "thoroughfare";
        String subThoroughfare = "sub_thoroughfare";
        String postalCode = "postal_code";
        String addressLocale = "address_locale";
        String locale = "locale";
    }

    /**
     * Keys used to map Activity Recognition states.
     */
    public interface ActivityRecognitionKeys {
        /**
         * Mixes two keys, activity_type and transition_type (also in TransitionKeys), with
         * activity and transition value strings.
         */
        String activityType = "activity_type";
        String transitionType = "transition_type";
        String inVehicle = "in_vehicle";
        String onBicycle = "on_bicycle";
        String onFoot = "on_foot";
        String still = "still";
        String unknown = "unknown";
        String walking = "walking";
        String running = "running";
        String transitionEnter = "transition_enter";
        String transitionExit = "transition_exit";
    }

    /**
     * Keys used to map activity transition data.
     */
    public interface TransitionKeys {
        String activityType = "activity_type";
        String transitionType = "transition_type";
    }

    /**
     * Keys used to map detected activities.
     */
    public interface ActivityDetectionKeys {
        /**
         * Adds tilting, activity_confidence and activity_ts, which ActivityRecognitionKeys does
         * not define, and has no transition strings.
         */
        String activityType = "activity_type";
        String activityConfidence = "activity_confidence";
        String activityTs = "activity_ts";
        String inVehicle = "in_vehicle";
        String onBicycle = "on_bicycle";
        String onFoot = "on_foot";
        String still = "still";
        String unknown = "unknown";
        String tilting = "tilting";
        String walking = "walking";
        String running = "running";
    }

    /**
     * Keys used to map Wifi scan results.
     */
    public interface WifiScanResultKeys {
        /**
         * Same strings as WifiApKeys; the nested ChannelWidthValues is reachable only through
         * WifiApKeys.
         */
        String bssid = "bssid";
        String ssid = "ssid";
        String level = "level";
        String frequency = "frequency";
        String apTs = "ap_ts";
        String venueName = "venue_name";
        String con = "con";
        String auth = "auth";
        String channelWidth = "channel_width";
        String wifiRttResponder = "wifi_rtt_responder";
    }
}
