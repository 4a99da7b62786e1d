/*
 * Declares the consent contract: a status string taken from ConsentValues, opt-out flags from
 * local, remote and SDK sources, a set of consent types with required types and per-type states,
 * and Consent records.
 */
package com.alvotia.core;

import com.alvotia.ConsentState;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.Set;

public interface ConsentManager {

	@Retention(RetentionPolicy.SOURCE)
	@interface ConsentValues {
		String NOT_REQUIRED = "not_required";
		String GIVEN = "given";
		String NOT_GIVEN = "not_given";
		String NOT_GIVEN_REMOTE = "not_given_remote";
		String NOT_GIVEN_SDK = "not_given_sdk";
	}

	String getConsentStatus();

	boolean isSdkOptedOut();

	Consent getConsentRecord();

	boolean isOptedOut();

	void setOptOutState(boolean optOut, boolean forced);

	void setRemoteOptOutState(boolean optOut, boolean forced);

	void setOptOut(boolean optOut);

	void setConsentTypes(Set<String> consentTypes);

	Set<String> getConsentTypes();

	void setRequiredTypes(
			Set<String> consentTypes
	);

	void clearConsents();

	void setConsent(Consent consent);

	void setConsentWithFlag(Consent consent, boolean forced);

	boolean isGranted();

	Map<String, ConsentState> getConsentStates(Set<String> consentTypes);

	void setLocalOptOut(boolean optOut);

	void setRemoteOptOut(boolean optOut);

	boolean isConsentRequired();
}
