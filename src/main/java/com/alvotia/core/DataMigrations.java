/*
 * Upgrades data left by older SDK builds. runMigrations registers numbered steps with a
 * MigrationRunner and starts it with run only after every step is added. The steps reduce the
 * stored remote config to its opt-out flag, move user consents and user or push registration
 * fields into their newer stores, and delete obsolete preference groups, keys and databases. Every
 * step reaches shared preferences through the PrefsManager singleton, either directly or through
 * getPreferences. Several steps catch their own parse failures and then either clear the target
 * store or skip the bad field.
 */
package com.alvotia.core;

import android.content.Context;

import com.alvotia.core.PrefsManager.PrefsEditor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataMigrations
{

	/**
	 * Highest step number registered below. It is handed to MigrationRunner together with the
	 * version store.
	 */
	private static final int VERSION = 9;

	public static final String USER_ADDRESS_KEY = "user_address";
	public static final String USER_KEY = "user";
	public static final String USER_ID_KEY = "user_id";
	public static final String PUSH_PROVIDER_NAME_KEY = "push_provider_name";
	public static final String PUSH_PROVIDER_TOKEN_KEY = "push_provider_token";
	public static final String PUSH_NOTIFICATIONS_ENABLED_KEY = "push_notifications_enabled";
	public static final String PUSH_PROVIDER_KEY = "push_provider";
	public static final String OBJECT_KEY = "object";
	public static final String PRIVACY_KEY = "privacy";
	public static final String OPT_OUT_KEY = "opt_out";
	public static final String USER_CONSENT_KEY = "user_consent";
	public static final String CONSENT_TYPES_KEY = "consent_types";
	public static final String IV_KEY = "iv";
	public static final String AGELESS_JOBS_KEY = "ageless_jobs";
	public static final String LAST_APP_OPEN_TIMESTAMP_KEY = "KEY_LAST_APP_OPEN_TIMESTAMP";
	public static final String HEALTH_EVENT_SENT_KEY = "health_event_sent_successfully";
	public static final String LEGACY_PUSH_PROVIDER_NAME_KEY = "push_provider_name";
	public static final String LEGACY_PUSH_PROVIDER_TOKEN_KEY = "push_provider_token";
	public static final String LEGACY_PUSH_NOTIFICATIONS_ENABLED_KEY = "push_notifications_enabled";
	public static final String COMMON_CONFIG_KEY = "common";
	public static final String TIME_INTERVAL_KEY = "time_interval";
	public static final String SYSTEM_CURRENT_TIME_KEY = "system_current_time";
	public static final String DB_ALARM_MAP_KEY = "db_alarm_map";
	public static final String JOBS_MAP_KEY = "jobs_map";

	private static final String TAG = LogTags.forClass(DataMigrations.class);

	/**
	 * Empty set passed as the second argument to each Consent.merge call in the consent step.
	 */
	public static final Set<String> EMPTY_CONSENT_SET = new HashSet<>();

	/**
	 * Public wrapper over openPreferences. It returns the PrefsManager editor for the named
	 * preference group.
	 */
	public static PrefsEditor getPreferences(Context context, String pkgName)
	{
		return openPreferences(context, pkgName);
	}

	/**
	 * Registers numbered steps and runs them once per version, kept in the version store. Blocking
	 * steps are added with addBlocking; the rest with addStep.
	 */
	public static void runMigrations(final Context context)
	{
		// The version store is identified by this fixed name string. Per the method's doc, it
		// keeps the record of which versions have already run.
		final MigrationVersionStore versionStore = new MigrationVersionStore(context, "com.inlocomedia.android.common.core.migration.CommonMigrationManager");
		final MigrationRunner mgr = new MigrationRunner(VERSION, versionStore);

		// Step 1 acts only if the old location config blob exists. It decrypts the blob and keeps
		// only privacy.opt_out, rewrapped as {"configs":{"common":{"privacy":{"opt_out":x}}}} so
		// ConfigJsonCodec can parse it into the remote config store. A missing blob leaves the
		// store untouched. Any Throwable while decrypting, parsing or saving clears the store
		// instead. The three old config groups are removed on every path.
		mgr.addBlocking(new MigrationStep(1, "Migrate configs", new Runnable()
		{
			@Override
			public void run()
			{
				final PrefsManager prefs = PrefsManager.getInstance(context);
				PrefsEditor locationPrefs = prefs.get("com.inlocomedia.LocationSdkConfig");

				final RemoteConfigStore remoteConfigStore = new RemoteConfigStore();
				String encryptedConfig = locationPrefs.getStringRaw(OBJECT_KEY);
				if (encryptedConfig != null)
				{
					try
					{
						String config = CryptoUtils.decryptString(encryptedConfig);
						JSONObject objJson = new JSONObject(config);
						// Throws JSONException when privacy or opt_out is absent, which lands in
						// the catch that clears the store.
						boolean optOut = objJson.getJSONObject(PRIVACY_KEY).getBoolean(OPT_OUT_KEY);

						JSONObject opt = new JSONObject();
						opt.put(OPT_OUT_KEY, optOut);

						JSONObject privacy = new JSONObject();
						privacy.put(PRIVACY_KEY, opt);

						JSONObject common = new JSONObject();
						common.put(COMMON_CONFIG_KEY, privacy);

						JSONObject configsJson = new JSONObject();
						configsJson.put("configs", common);
						remoteConfigStore.save(ConfigJsonCodec.parseConfigFromJson(configsJson));
					}
					catch (Throwable t)
					{
						remoteConfigStore.clear();
					}
				}

				//clean old SDK shared preferences
				prefs.remove("com.inlocomedia.LocationSdkConfig");
				prefs.remove("com.inlocomedia.AdsSdkConfig");
				prefs.remove("com.inlocomedia.EngageSdkConfig");
			}
		}));
		// Also numbered 1, but registered with addStep rather than addBlocking. DatabaseCleanup
		// builds the Runnable from the critical-error name list.
		mgr.addStep(new MigrationStep(1, "Delete DBs", DatabaseCleanup.deleteDatabases(context, SdkConstants.SdkConfigClassNames.criticalErrorNames)));
		// Calls PrefsManager.saveAll and nothing else. Any Throwable it raises is swallowed, so
		// this step never fails.
		mgr.addBlocking(new MigrationStep(1, "Encrypt Shared Preferences", new Runnable()
		{
			@Override
			public void run()
			{
				final PrefsManager prefs = PrefsManager.getInstance(context);
				try
				{
					prefs.saveAll();
				}
				catch (Throwable t)
				{
					// Ignore
				}
			}
		}));

		// Step 2 makes one setConsent call on every path that completes. Options migrated from
		// version 4 get their existing consent re-merged. Otherwise consents are parsed from the
		// old user_consent JSON. Failing that, a default is built from isThirdPartyConsentGiven.
		mgr.addBlocking(new MigrationStep(2, "Migrates user consents", new Runnable()
		{
			@Override
			public void run()
			{
				final OptionsManager optionsMgr = OptionsManager.getInstance(context);

				if (optionsMgr.isMigratedFromVersion4())
				{
					optionsMgr.setConsent(Consent.merge(optionsMgr.getConsent(), EMPTY_CONSENT_SET, "undefined"));
				}
				else
				{
					final PrefsManager prefs = PrefsManager.getInstance(context);
					PrefsEditor sdkPrefs = prefs.get("com.inlocomedia.android.core.data.local.SdkPreferencesProvider");
					String userConsent = sdkPrefs.getStringRaw(USER_CONSENT_KEY);

					boolean isThirdPartyConsentGiven = false;
					if (userConsent == null)
					{
						final SortedSet<Integer> versions = SdkVersions.getInstalledVersions(AppContext.getContext());
						// Third-party consent is set to true only when the single installed module
						// is this SDK version and privacy consent is required.
						boolean hasOnlyCoreModule = versions.size() == 1 && versions.contains(SdkVersion.VERSION_CODE);
						// Example: installed versions {VERSION_CODE} with privacy consent required
						// gives true. Two installed versions, or a single different one, keeps
						// false.
						if (hasOnlyCoreModule && optionsMgr.isPrivacyConsentRequired())
						{
							isThirdPartyConsentGiven = true;
						}
					}
					else
					{
						try
						{
							JSONObject consentJson = new JSONObject(userConsent);
							// Expects {"consent_types":["a","b"]}. Each entry joins agreedTypes,
							// which Consent.fromTypes receives with true.
							final JSONArray consentList = consentJson.getJSONArray(CONSENT_TYPES_KEY);
							final HashSet<String> agreedTypes = new HashSet<>();
							for (int i = 0; i < consentList.length(); i++)
							{
								agreedTypes.add(consentList.getString(i));
							}
							optionsMgr.setConsent(Consent.merge(Consent.fromTypes(agreedTypes, true), EMPTY_CONSENT_SET, "undefined"));
							// Return skips the default write at the end of the else branch.
							return;
						}
						catch (JSONException e)
						{
						}

					}
					// Reached when no stored consent exists or its JSON failed to parse. After a
					// parse failure, isThirdPartyConsentGiven is still false.
					optionsMgr.setConsent(Consent.merge(Consent.fromTypes(null, isThirdPartyConsentGiven), EMPTY_CONSENT_SET, "undefined"));
				}

			}
		}));

		mgr.addStep(new MigrationStep(3, "Delete Installation ID IV", new Runnable()
		{
			@Override
			public void run()
			{
				// Removes only the iv key from that preference group, then saves the group.
				PrefsManager.getInstance(context).get("7OLmdmz8vjKtQQKjEuy0").removeKey(IV_KEY).save();
			}
		}));

		// Step 4 gathers legacy user id, address and push fields into the PropertiesStore map. It
		// starts from the properties already stored, so those are kept. Each field is parsed in
		// its own try, so one bad value does not stop the others.
		mgr.addBlocking(new MigrationStep(4, "Migrate user to registration properties", new Runnable()
		{
			@Override
			public void run()
			{
				PropertiesStore propertiesStore = new PropertiesStore();
				Serializable value;

				PrefsEditor engageDeviceRegistry = getPreferences(context, "com.inlocomedia.android.engagement.core.data.local.DeviceRegistry");
				PrefsEditor registration = getPreferences(context, "com.inlocomedia.android.common.core.user.UserRegistry");

				HashMap<String, Serializable> properties = propertiesStore.getProperties();

				if (properties == null)
				{
					properties = new HashMap<>();
				}

				String userJsonRaw = null;
				// The user registry's user JSON takes priority. The engagement registry's copy is
				// read only when that key is absent.
				if (registration.getStringRaw(USER_KEY) != null)
				{
					userJsonRaw = registration.getStringRaw(USER_KEY);
				}
				else
				{
					userJsonRaw = engageDeviceRegistry.getStringRaw(USER_KEY);
				}

				if (userJsonRaw != null)
				{
					try
					{
						value = new JSONObject(userJsonRaw).getString(USER_ID_KEY);
						properties.put(USER_ID_KEY, value);
					}
					catch (Exception ignored)
					{
					}
				}

				String addressJsonRaw = engageDeviceRegistry.getStringRaw(USER_ADDRESS_KEY);
				if (addressJsonRaw != null)
				{
					try
					{
						AddressModel addressModel;
						JSONObject addressJson;
						// The address may be stored as a JSON object or as a raw string. A
						// JSONException routes to the AddressModel string constructor instead.
						try
						{
							addressJson = new JSONObject(addressJsonRaw);
						}
						catch (JSONException ignore)
						{
							// not a JSON object, the model parses the raw string itself
							addressJson = null;
						}
						if (addressJson != null)
						{
							addressModel = new AddressModel();
							addressModel.fromJson(addressJson);
						}
						else
						{
							addressModel = new AddressModel(addressJsonRaw);
						}
						value = addressModel.toHashMap();
						properties.put(USER_ADDRESS_KEY, value);
					}
					catch (Exception ignored)
					{
					}
				}

				// Checked with contains so that a missing flag is left out rather than stored as
				// false.
				if (engageDeviceRegistry.contains(PUSH_NOTIFICATIONS_ENABLED_KEY))
				{
					try
					{
						value = engageDeviceRegistry.getBooleanOrFalse(PUSH_NOTIFICATIONS_ENABLED_KEY);
						properties.put(PUSH_NOTIFICATIONS_ENABLED_KEY, value);
					}
					catch (Exception ignored)
					{
					}
				}

				String pushJsonRaw = engageDeviceRegistry.getStringRaw(PUSH_PROVIDER_KEY);
				if (pushJsonRaw != null)
				{
					try
					{
						JSONObject pushJson = new JSONObject(pushJsonRaw);
						// The name is stored before the token is read. JSON with a name but no
						// token therefore keeps the name and skips only the token.
						String value1 = pushJson.getString(PUSH_PROVIDER_NAME_KEY);
						properties.put(PUSH_PROVIDER_NAME_KEY, value1);
						String value2 = pushJson.getString(PUSH_PROVIDER_TOKEN_KEY);
						properties.put(PUSH_PROVIDER_TOKEN_KEY, value2);
					}
					catch (Exception ignored)
					{
					}
				}

				// Nothing is written when no existing or legacy property was found.
				if (!properties.isEmpty())
				{
					propertiesStore.setProperties(properties);
				}

				//remove old fields
				registration.removeKey(USER_KEY);
				// Old keys are cleared whether or not their values parsed. Both editors are saved
				// only after all removals.
				engageDeviceRegistry.removeKey(USER_KEY);
				engageDeviceRegistry.removeKey(USER_ADDRESS_KEY);
				engageDeviceRegistry.removeKey(PUSH_NOTIFICATIONS_ENABLED_KEY);
				engageDeviceRegistry.removeKey(PUSH_PROVIDER_NAME_KEY);
				engageDeviceRegistry.removeKey(PUSH_PROVIDER_TOKEN_KEY);

				//commit changes
				registration.save();
				engageDeviceRegistry.save();
			}
		}));
		// Steps 5 to 7 drop whole preference groups or single keys that belonged to older
		// scheduling, wake-up, time and profile code.
		mgr.addStep(new MigrationStep(5, "Delete old scheduling Shared Preferences", new Runnable()
		{
			@Override
			public void run()
			{
				final PrefsManager prefs = PrefsManager.getInstance(context);
				prefs.remove("com.inlocomedia.android.common.core.remoteconfig.fetcher.RemoteConfigFetcherRegistry");
				prefs.remove("com.inlocomedia.android.core.config.CyclicReloader");
			}
		}));
		mgr.addStep(new MigrationStep(6, "Delete old wake up Shared Preferences", new Runnable()
		{
			@Override
			public void run()
			{
				final PrefsManager prefs = PrefsManager.getInstance(context);
				prefs.remove("com.inlocomedia.android.core.util.wakeup.WakeUpDb");
			}
		}));
		mgr.addStep(new MigrationStep(6, "Delete old wake up Time Provider fields", new Runnable()
		{
			@Override
			public void run()
			{
				PrefsEditor timeProvider = getPreferences(context, "com.inlocomedia.android.core.util.time.TimeProvider");
				//remove old fields
				timeProvider.removeKey(TIME_INTERVAL_KEY).removeKey(SYSTEM_CURRENT_TIME_KEY).save();
			}
		}));
		mgr.addStep(new MigrationStep(7, "Delete User Profile", new Runnable()
		{
			@Override
			public void run()
			{
				PrefsManager.getInstance(context).remove("com.inlocomedia.UserProfile");
			}
		}));
		// Clears the stored alarm map, the jobs map and the ageless job list from the two
		// scheduler preference groups.
		mgr.addBlocking(new MigrationStep(7, "Delete jobs and alarms", new Runnable()
		{
			@Override
			public void run()
			{
				PrefsEditor alarmPrefs = getPreferences(context, "com.inlocomedia.android.core.schedulers.alarm.AlarmHelper");
				PrefsEditor jobPrefs = getPreferences(context, "com.inlocomedia.android.core.schedulers.jobscheduler.JobSchedulerHelper");
				alarmPrefs.removeKey(DB_ALARM_MAP_KEY).save();
				jobPrefs.removeKey(JOBS_MAP_KEY).removeKey(AGELESS_JOBS_KEY).save();
			}
		}));

		// Step 8 replaces the saved remote config with one holding only {"opt_out": x}, with both
		// long fields set to 0. If no data is stored, the store is left alone. A config lacking
		// common.privacy.opt_out throws, and the store is cleared.
		mgr.addBlocking(new MigrationStep(8, "Migrate opt out config", new Runnable()
		{
			@Override
			public void run()
			{
				final RemoteConfigStore remoteConfigStore = new RemoteConfigStore();
				RemoteConfigData configData = remoteConfigStore.load();
				if (configData != null && configData.getConfig() != null)
				{
					try
					{
						boolean optOut = configData.getConfig().getJSONObject(COMMON_CONFIG_KEY).getJSONObject(PRIVACY_KEY).getBoolean(OPT_OUT_KEY);

						JSONObject optOutJson = new JSONObject();
						optOutJson.put(OPT_OUT_KEY, optOut);

						RemoteConfigData newConfigData = new RemoteConfigData(0L, 0L, optOutJson);
						remoteConfigStore.save(newConfigData);
					}
					catch (Throwable t)
					{
						remoteConfigStore.clear();
					}
				}
			}
		}));

		// Step 9 removes two single keys, saving each group, and then drops the old registration
		// group entirely.
		mgr.addStep(new MigrationStep(9, "Delete old keys from databases and deprecated database (registration)", new Runnable()
		{
			@Override
			public void run()
			{
				final PrefsManager prefs = PrefsManager.getInstance(context);
				PrefsEditor userSession = prefs.get("com.inlocomedia.android.common.core.usersession.data.local.UserSessionDb");
				userSession.removeKey(LAST_APP_OPEN_TIMESTAMP_KEY).save();

				PrefsEditor healthEventsDb = prefs.get("com.alvotia.core.requirements.RequiredEventsDb");
				healthEventsDb.removeKey(HEALTH_EVENT_SENT_KEY).save();

				prefs.remove("com.inlocomedia.android.common.core.registration.RegistrationManagerRegistry");
			}
		}));
		// Called last, after all steps are registered with the runner.
		mgr.run();
	}

	/**
	 * Looks up the named preference group on the PrefsManager singleton.
	 */
	private static PrefsEditor openPreferences(Context context, String pkgName)
	{
		return PrefsManager.getInstance(context).get(pkgName);
	}
}
