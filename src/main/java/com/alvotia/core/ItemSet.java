package com.alvotia.core;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * The stored form of a Consent: its consent entries only ({"consents":[...]}).
 */
public class ItemSet {
    public Set<ConsentEntry> items;

    /**
     * ConsentJsonParser fills the fields; toSnapshot accepts a null items set.
     */
    public ItemSet(JSONObject json) throws JsonParseException {
        ConsentJsonParser.fromJson(this, json);
    }

    /**
     * Each consent type becomes one ConsentEntry in a hash set.
     */
    public ItemSet(Consent consent) {
        items = new HashSet<>();
        for (ConsentType type : consent.getConsents()) {
            items.add(new ConsentEntry(type));
        }
    }

    public Consent toSnapshot() {
        Set<ConsentType> types = new HashSet<>();
        // A null items set yields a Consent with no types rather than an exception.
        if (items != null) {
            for (ConsentEntry entry : items) {
                types.add(entry.toConsentType());
            }
        }
        return new Consent(types);
    }

    public JSONObject toJson() throws JsonParseException {
        return ConsentJsonParser.toJson(this);
    }
}
