/*
 * Groups the string keys and values used to name fields, event types and stored entries, one
 * nested interface per topic. Interface fields are implicitly public static final, and these are
 * compile-time constants, so callers compile the literal string in; changing a value needs a
 * rebuild of every class that reads it. Several groups hold the same string under different names,
 * so the same key can be written from more than one place.
 */
package com.alvotia.core;

public interface EventKeys {

	interface AddressTypeKeys {
		String BILLING = "billing";
		String SHIPPING = "shipping";
		String HOME = "home";
	}

	/**
	 * Some strings here repeat in other groups: LOCATION_ID equals
	 * IrregularityFieldKeys.LOCATION_ID, USER_ADDRESS equals UserKeys.USER_ADDRESS, and TYPE
	 * equals EventMetadataKeys.TYPE and ErrorLogKeys.TYPE, so mixing these groups in one map
	 * writes to a single key.
	 */
	interface EventFieldKeys {
		String ACCOUNT_ID = "account_id";
		String SIGN_UP_ID = "sign_up_id";
		String LOGIN_ID = "login_id";
		String LOCATION_ID = "location_id";
		String OPERATION_ID = "operation_id";
		String USER_ADDRESS = "user_address";
		String VERSION = "version";
		String METADATA = "metadata";
		String TRANSACTION_ID = "transaction_id";
		String TRANSACTION_ADDRESSES = "transaction_addresses";
		String TYPE = "type";
		String ADDRESS = "address";
		String PROPERTIES = "properties";
		/**
		 * The three POV_ names end in _event but are not among EventTypeNames.
		 */
		String POV_SIGN_UP_EVENT = "pov_sign_up_event";
		String POV_LOGIN_EVENT = "pov_login_event";
		String POV_TRANSACTION_EVENT = "pov_transaction_event";
	}

	/**
	 * IRR_BITMAP is not the key IrregularityStore writes; that class keeps its own
	 * last_irregularity_bitmap and last_irregularity_timestamp constants.
	 */
	interface IrregularityFieldKeys {
		String IRR_BITMAP = "irr_bitmap";
		String LOCATION_ID = "location_id";
	}

	/**
	 * HardwareKeys reuses only two of these 34 strings, mdl and dvc, and uses different strings
	 * for the rest, so the two groups cannot stand in for each other.
	 */
	interface SystemInfoKeys {
		String ESRL = "esrl";
		String USR = "usr";
		String DBG = "dbg";
		String RTS = "rts";
		String ETP_PKGS = "etp_pkgs";
		String ETP_MD = "etp_md";
		String ETP_CLS = "etp_cls";
		String FR_PT = "fr_pt";
		String ERT_PKGS = "ert_pkgs";
		String ERT_ONLY_PKGS = "ert_only_pkgs";
		String RT_FLS = "rt_fls";
		String SYS_PROP = "sys_prop";
		String WT_PTHS = "wt_pths";
		String EFK_LOC = "efk_loc";
		String PTH_W_SU = "pth_w_su";
		String INST_PKG = "inst_pkg";
		String BD_TAGS = "bd_tags";
		String FGPT = "fgpt";
		String MDL = "mdl";
		String HDW = "hdw";
		String PDT = "pdt";
		String BRD = "brd";
		String BTLD = "btld";
		String BRND = "brnd";
		String MNFCT = "mnfct";
		String DVC = "dvc";
		String APP_SIG = "app_sig";
		String APP_V_NM = "app_v_nm";
		String APP_V_CD = "app_v_cd";
		String SPP_ABIS = "spp_abis";
		String HST = "hst";
		String BD_ID = "bd_id";
		String BD_TS = "bd_ts";
		String RDO = "rdo";
	}

	/**
	 * None of these fourteen strings is reused by another group, so renaming one affects only
	 * readers of this group.
	 */
	interface DeviceServiceKeys {
		String PKG = "pkg";
		String PRLD = "prld";
		String SYS_SG = "sys_sg";
		String SYS_APP = "sys_app";
		String D_ACC_SRV = "d_acc_srv";
		String I_ACC_SRV = "i_acc_srv";
		String E_ACC_SRV = "e_acc_srv";
		String MD_PROJ_SRV = "md_proj_srv";
		String NTF_LST_SRV = "ntf_lst_srv";
		String DVC_ADM_REC = "dvc_adm_rec";
		String DRG_PER = "drg_per";
		String TGT_SDK = "tgt_sdk";
		String IPKG = "ipkg";
		String SCR = "scr";
	}

	interface CrashFieldKeys {
		String DESCRIPTION = "description";
		String PROCESS_NAME = "process_name";
		String PSS = "pss";
		String RSS = "rss";
		String REASON = "reason";
		String STATUS = "status";
		String CRASH_TS = "crash_ts";
		String MAIN_TRACE = "main_trace";
	}

	interface InstallStateKeys {
		String STATE = "state";
		String FIRST_INSTALL_TS = "first_install_ts";
		String SYSTEM_TS = "system_ts";
		String PREV_INSTALLATION_ID = "prev_installation_id";
	}

	interface InstallTypeKeys {
		String NONE = "none";
		String FRESH_INSTALL = "fresh_install";
		String BACKUP = "backup";
		String UPGRADE = "upgrade";
		String ERROR = "error";
	}

	/**
	 * Keys come in parallel sets: PERIODIC_ACTION, PERIODIC_DESCRIPTION and PERIODIC_ID match
	 * RETRY_ACTION, RETRY_DESCRIPTION and RETRY_ID, with MAX_RETRIES and BACKOFF_TIME beside the
	 * retry set and PERIOD and PERIOD_FLEX beside the periodic one.
	 */
	interface PeriodicTaskKeys {
		String PERIODIC_ACTION = "periodic_action";
		String PERIODIC_DESCRIPTION = "periodic_description";
		String PERIODIC_ID = "periodic_id";
		String PERIOD = "period";
		String PERIOD_FLEX = "period_flex";
		String RETRY_ACTION = "retry_action";
		String RETRY_DESCRIPTION = "retry_description";
		String RETRY_ID = "retry_id";
		String MAX_RETRIES = "max_retries";
		String BACKOFF_TIME = "backoff_time";
		String OPPORTUNISTIC_UPDATES_ENABLED = "opportunistic_updates_enabled";
	}

	/**
	 * From here to BatteryKeys each group holds short keys whose strings appear in no other group,
	 * apart from MDL and DVC in HardwareKeys, which match SystemInfoKeys; IRRBTMP is also not a
	 * key IrregularityStore uses.
	 */
	interface StorageKeys {
		String IRRBTMP = "irrbtmp";
		String LUPTS = "lupts";
		String FINTS = "fints";
	}

	interface WhsKeys {
		String WHS = "whs";
		String WID = "wid";
	}

	interface NetworkKeys {
		String SCN = "scn";
		String NCN = "ncn";
		String SCI = "sci";
		String NCI = "nci";
		String NWOP = "nwop";
		String NWTP = "nwtp";
		String PHTP = "phtp";
	}

	interface RoutingKeys {
		String RTN = "rtn";
		String RTAN = "rtan";
		String RTNN = "rtnn";
		String RGRM = "rgrm";
	}

	interface NfcKeys {
		String NFCEN = "nfcen";
	}

	interface UaKeys {
		String UA = "ua";
		String WP = "wp";
	}

	interface TramKeys {
		String TRAM = "tram";
	}

	interface TisKeys {
		String TIS = "tis";
		String AII = "aii";
	}

	interface EpnKeys {
		String EPN = "epn";
		String EPV = "epv";
		String FIT = "fit";
		String LUT = "lut";
	}

	interface EiaKeys {
		String EIA = "eia";
	}

	interface SnsKeys {
		String SNSNAME = "snsname";
		String SNSVEND = "snsvend";
	}

	/**
	 * SUPPABIS, SUPPABIS32 and SUPPABIS64 are three separate keys that share one stem and differ
	 * only by suffix.
	 */
	interface HardwareKeys {
		String FP = "fp";
		String HW = "hw";
		String BTL = "btl";
		String SUPPABIS = "suppabis";
		String SUPPABIS32 = "suppabis32";
		String SUPPABIS64 = "suppabis64";
		String SNSDT = "snsdt";
		String MDL = "mdl";
		String MFCTR = "mfctr";
		String DVC = "dvc";
		String SOCMFCTR = "socmfctr";
		String SOCMODEL = "socmodel";
	}

	/**
	 * SCRB and SCRBM, DTMFTO and DTMFTOTP, and VIBEN and VIBENWR are separate keys that share a
	 * prefix; ERT is the bare ert string, distinct from SystemInfoKeys.ERT_PKGS and ERT_ONLY_PKGS.
	 */
	interface DeviceKeys {
		String BKCT = "bkct";
		String DEVB = "devb";
		String DEVP = "devp";
		String DEVANDID = "devandid";
		String BTC = "btc";
		String HSD = "hsd";
		String SCRB = "scrb";
		String SCRBM = "scrbm";
		String DTMFTO = "dtmfto";
		String DTMFTOTP = "dtmftotp";
		String SFXEN = "sfxen";
		String UROT = "urot";
		String HCFG = "hcfg";
		String FTSCL = "ftscl";
		String EBTNBHV = "ebtnbhv";
		String VIBEN = "viben";
		String VIBENWR = "vibenwr";
		String DEVPROV = "devprov";
		String HP = "hp";
		String DEVSTTEN = "devstten";
		String ATEN = "aten";
		String AIRMR = "airmr";
		String DTRM = "dtrm";
		String ADBEN = "adben";
		String ERT = "ert";
		String CTM = "ctm";
		String APC = "apc";
	}

	interface CvfpKeys{
		String CVFP = "cvfp";
	}

	interface DrmKeys {
		String DRMID = "drmid";
	}

	interface DeviceIdKeys {
		String DID = "did";
		String DRES = "dres";
		String DDEN = "dden";
	}

	interface LanguageKeys {
		String AEN = "aen";
		String ADIEN = "adien";
		String LANG = "lang";
	}

	interface BatteryKeys {
		String BTE = "bte";
		String BPER = "bper";
		String BTEM = "btem";
		String BVOL = "bvol";
		String BPRES = "bpres";
		String BCH = "bch";
		String BCHARSRC = "bcharsrc";
		String BHLTH = "bhlth";
	}

	/**
	 * StandbyKeys declares no constants of its own; its only member is the nested
	 * StandbyBucketKeys, so references need both names, as in
	 * StandbyKeys.StandbyBucketKeys.UNKNOWN.
	 */
	interface StandbyKeys {
		interface StandbyBucketKeys {
			String UNKNOWN = "unknown";
			String STANDBY_BUCKET_CHANGED = "standby_bucket_changed";
		}
	}

	interface CustomEventKeys {
		String EVENT_NAME = "event_name";
		String CUSTOM_PROPERTIES = "custom_properties";
	}

	/**
	 * SESSION_START_TIME and SESSION_END_TIME here equal the same-named constants in
	 * SessionTimeKeys, while the id keys differ: user_session_id here and session_id there.
	 */
	interface UserSessionKeys {
		String USER_SESSION_ID = "user_session_id";
		String SESSION_START_TIME = "session_start_time";
		String SESSION_END_TIME = "session_end_time";
	}

	/**
	 * START_TIME and END_TIME carry no session_ prefix, so they do not collide with the
	 * session_start_time and session_end_time keys.
	 */
	interface ScreenKeys {
		String SCREEN_NAME = "screen_name";
		String START_TIME = "start_time";
		String END_TIME = "end_time";
	}

	interface UserKeys {
		String USER_ID = "user_id";
		String USER_ADDRESS = "user_address";
	}

	/**
	 * Each KEY_n holds n written as decimal text, from "1" to "14"; compared as strings they sort
	 * by character, so "10" comes before "2".
	 */
	interface NumberedKeys {
		String KEY_1 = "1";
		String KEY_2 = "2";
		String KEY_3 = "3";
		String KEY_4 = "4";
		String KEY_5 = "5";
		String KEY_6 = "6";
		String KEY_7 = "7";
		String KEY_8 = "8";
		String KEY_9 = "9";
		String KEY_10 = "10";
		String KEY_11 = "11";
		String KEY_12 = "12";
		String KEY_13 = "13";
		String KEY_14 = "14";
	}

	/**
	 * None of these fourteen location strings repeats in another group; ADDRESS_LINE is
	 * address_line, not the address string of EventFieldKeys.ADDRESS.
	 */
	interface LocationKeys {

		String LOCALE = "locale";
		String COUNTRY_NAME = "country_name";
		String COUNTRY_CODE = "country_code";
		String ADMIN_AREA = "admin_area";
		String SUB_ADMIN_AREA = "sub_admin_area";
		String LOCALITY = "locality";
		String SUB_LOCALITY = "sub_locality";
		String THOROUGHFARE = "thoroughfare";
		String SUB_THOROUGHFARE = "sub_thoroughfare";
		String POSTAL_CODE = "postal_code";
		String LATITUDE = "latitude";
		String LONGITUDE = "longitude";
		String ADDRESS_LINE = "address_line";
		String ARE_COORDINATES_FROM_GEOCODER = "are_coordinates_from_geocoder";

	}

	interface SessionTimeKeys {
		String SESSION_ID = "session_id";
		String SESSION_START_TIME = "session_start_time";
		String SESSION_END_TIME = "session_end_time";
	}

	/**
	 * Each of the fifteen names ends in _event; SdkInitTimeEvent.getEventName returns a literal
	 * equal to SDK_INITIALIZATION_TIME_EVENT instead of reading this constant, so the two must
	 * change together.
	 */
	interface EventTypeNames {
		String GENERAL_DATA_EVENT = "general_data_event";
		String DEPENDENCIES_INFO_EVENT = "dependencies_info_event";
		String REQUEST_PERFORMED_EVENT = "request_performed_event";
		String STORAGE_OPERATION_EVENT = "storage_operation_event";
		String SCHEDULER_TRIGGERED_EVENT = "scheduler_triggered_event";
		String SDK_INITIALIZATION_TIME_EVENT = "sdk_initialization_time_event";
		String USER_SESSION_EVENT = "user_session_event";
		String SCREEN_VIEW_EVENT = "screen_view_event";
		String CUSTOM_EVENT = "custom_event";
		String FIRST_OPENING_EVENT = "first_opening_event";
		String PRIVACY_EVENT = "privacy_event";
		String DEVICE_INFO_EVENT = "device_info_event";
		String BACKUP_DETECTION_EVENT = "backup_detection_event";
		String IRREGULARITY_EVENT = "irregularity_event";
		String APP_CRASH_EVENT = "app_crash_event";
	}

	/**
	 * SDT, EVENT_TIMESTAMP, EVENT_TIME_ZONE, SDK_CODE_VERSION, E_MAD_ID and TYPE repeat in
	 * ErrorLogKeys with the same strings, and SDK_CODE_VERSION and E_MAD_ID also repeat in
	 * DeviceInfoKeys.
	 */
	interface EventMetadataKeys {
		String SDT = "sdt";
		String EVENT_TIMESTAMP = "event_timestamp";
		String EVENT_TIME_ZONE = "event_time_zone";
		String EVENT_TYPE = "event_type";
		String APP_SESSION_ID = "app_session_id";
		String E_MAD_ID = "e_mad_id";
		String SDK_CODE_VERSION = "sdk_code_version";
		String EVENT_ID = "event_id";
		String SDK_ANALYTICS = "sdk_analytics";
		String TYPE = "type";
		String APP_VERSION_CODE = "app_version_code";
		String APP_VERSION_NAME = "app_version_name";
	}

	interface ConsentKeys {
		String PRIVACY_CONSENT_STATUS = "privacy_consent_status";
		/**
		 * PRIVACY_CONSENT_REQUIRED is the same string as SdkConfigKeys.PRIVACY_CONSENT_REQUIRED.
		 */
		String PRIVACY_CONSENT_REQUIRED = "privacy_consent_required";
		String LOCAL_OPT_OUT = "local_opt_out";
		String REMOTE_OPT_OUT = "remote_opt_out";
		String SDK_OPT_OUT = "sdk_opt_out";
		String CONSENTS = "consents";
		String CONSENT_TYPES = "consent_types";
		String CONSENT_TS = "consent_ts";
		String CONSENT_TZ = "consent_tz";
		String CONSENT_TYPE = "consent_type";
		String CONSENT_STATUS = "consent_status";
		/**
		 * CONSENT_TS_ALT and CONSENT_TZ_ALT hold exactly the same strings as CONSENT_TS and
		 * CONSENT_TZ, so either name writes the same key.
		 */
		String CONSENT_TS_ALT = "consent_ts";
		String CONSENT_TZ_ALT = "consent_tz";
	}

	interface PlayServicesKeys {
		String HAS_GOOGLE_PLAY_SERVICES = "has_google_play_services";
		String HAS_GOOGLE_PLAY_ADS = "has_google_play_ads";
		String HAS_GOOGLE_PLAY_LOCATION = "has_google_play_location";
		String GOOGLE_PLAY_SERVICES_VERSION = "google_play_services_version";
	}

	/**
	 * CONSENT_TYPES, CONSENT_TS and CONSENT_TZ equal the ConsentKeys strings, and OS, OS_VERSION,
	 * APP_PACKAGE_NAME, APP_ID, ILM_ID, E_MAD_ID and SDK_CODE_VERSION equal ErrorLogKeys strings;
	 * MODEL and MANUFACTURER do not, since ErrorLogKeys uses device_model and device_manufacturer.
	 */
	interface DeviceInfoKeys {
		String PERMISSIONS = "permissions";
		String RUNTIME_PERMISSIONS = "runtime_permissions";
		String SDKS = "sdks";
		String HOUR = "hour";
		String SDK_VERSION = "sdk_version";
		String SDK_CODE_VERSION = "sdk_code_version";
		String APP_PACKAGE_NAME = "app_package_name";
		String OS = "os";
		String OS_VERSION = "os_version";
		String MODEL = "model";
		String DEVICE = "device";
		String SIM_COUNTRY_ISO_LIST = "sim_country_iso_list";
		String NET_COUNTRY_ISO_LIST = "net_country_iso_list";
		String SIM_OPERATOR_LIST = "sim_operator_list";
		String NET_OPERATOR_LIST = "net_operator_list";
		String CON = "con";
		String MOB_CON_TYPE = "mob_con_type";
		String MANUFACTURER = "manufacturer";
		String DENSITY_RATIO = "density_ratio";
		String E_MAD_ID = "e_mad_id";
		String ILM_ID = "ilm_id";
		String APP_ID = "app_id";
		String AD_TRACKING_ENABLED = "ad_tracking_enabled";
		String TZ = "tz";
		String TS = "ts";
		String PRIVACY_CONSENT = "privacy_consent";
		String CONSENT_TYPES = "consent_types";
		String CONSENT_TS = "consent_ts";
		String CONSENT_TZ = "consent_tz";
	}

	interface ConfigKeys {
		String CONFIGS = "configs";
		String CONFIG_HASH = "config_hash";
		String SERVER_TS = "server_ts";
	}

	interface SdkConfigKeys {
		/**
		 * APP_ID is the same app_id string as in DeviceInfoKeys and ErrorLogKeys.
		 */
		String APP_ID = "app_id";
		String VISITS_ENABLED_BY_DEFAULT = "visits_enabled_by_default";
		String SCREEN_TRACKING_ENABLED = "screen_tracking_enabled";
		String PRIVACY_CONSENT_REQUIRED = "privacy_consent_required";
		String LOG_ENABLED = "log_enabled";
		String BACKGROUND_WAKEUP_ENABLED = "background_wakeup_enabled";
	}

	interface ErrorLogKeys {
		String TYPE = "type";
		String SDK_ERROR_LOG = "sdk_error_log";
		String SDT = "sdt";
		String EVENT_TIMESTAMP = "event_timestamp";
		String EVENT_TIME_ZONE = "event_time_zone";
		String DEVICE_MODEL = "device_model";
		String DEVICE_MANUFACTURER = "device_manufacturer";
		String OS_VERSION = "os_version";
		String OS = "os";
		String SDK_CODE_VERSION = "sdk_code_version";
		String APP_PACKAGE_NAME = "app_package_name";
		String MODULE = "module";
		String SENDER_NAME = "sender_name";
		/**
		 * ANDROID_API breaks the lower-case snake pattern of its neighbours: its value is mixed
		 * case with a hyphen, and any exact-string match on it must keep that form.
		 */
		String ANDROID_API = "Android-API";
		String TAG = "tag";
		String APP_ID = "app_id";
		String E_MAD_ID = "e_mad_id";
		String ILM_ID = "ilm_id";
		String ERROR_MSG = "error_msg";
		String STACKTRACE = "stacktrace";
	}
}
