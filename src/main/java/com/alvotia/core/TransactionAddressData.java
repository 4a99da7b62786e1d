/*
 * Mutable holder that converts a TransactionAddress to and from JSON, a serializable map and set
 * form. JSON reading and writing are delegated to TransactionAddressJson, which fills or reads the
 * public type and address fields. Converting back yields null for incomplete entries, and the set
 * helper drops those.
 */
package com.alvotia.core;

import com.alvotia.TransactionAddress;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class TransactionAddressData implements JsonSerializable {

    public AddressModel address;
    public String type;

    public TransactionAddressData() {
    }

    /**
     * Copies the type and wraps the source address in a new AddressModel.
     */
    public TransactionAddressData(TransactionAddress transactionAddress) {
        this.type = transactionAddress.getType();
        this.address = new AddressModel(transactionAddress.getAddress());
    }

    /**
     * Runs the empty constructor and then fills the fields from json; a parse failure propagates
     * as JsonParseException.
     */
    public TransactionAddressData(JSONObject json) throws JsonParseException {
        this();
        fromJson(json);
    }

    /**
     * Entries missing a type or an address convert to null and are skipped, and equal results
     * collapse in the HashSet, so the output can be smaller than the input.
     */
    public static Set<TransactionAddress> toTransactionAddresses(Set<TransactionAddressData> transactionAddressData) {

        Set<TransactionAddress> transactionAddresses = new HashSet<>();
        for (TransactionAddressData transactionAddressData1 : transactionAddressData) {
            TransactionAddress newTransactionAddress = transactionAddressData1.toTransactionAddress();
            if (newTransactionAddress != null) {
                transactionAddresses.add(newTransactionAddress);
            }
        }
        return transactionAddresses;
    }

    public static Set<TransactionAddressData> fromTransactionAddresses(Set<TransactionAddress> transactionAddresses) {
        Set<TransactionAddressData> transactionAddressesData = new HashSet<>();
        for (TransactionAddress address : transactionAddresses) {
            transactionAddressesData.add(new TransactionAddressData(address));
        }

        return transactionAddressesData;
    }

    /**
     * The address must be set here, since its toHashMap is called directly.
     */
    public HashMap<String, Serializable> toMap() throws JsonParseException {
        HashMap<String, Serializable> map = new HashMap<>();
        MapUtils.put(map, "type", type);
        MapUtils.put(map, "address", address.toHashMap());

        return map;
    }

    @Override
    public void fromJson(JSONObject json) throws JsonParseException {
        TransactionAddressJson.fromJson(this, json);
    }

    /**
     * Returns null unless both type and address are non-null.
     */
    public TransactionAddress toTransactionAddress() {

        TransactionAddress transactionAddress = null;
        if (type != null && address != null) {
            transactionAddress = new TransactionAddress(type, address.toBuilder());
        }

        return transactionAddress;
    }

    @Override
    public JSONObject toJson() throws JsonParseException {
        return TransactionAddressJson.toJson(this);
    }
}
