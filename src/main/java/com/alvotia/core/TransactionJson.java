/*
 * Converts a Transaction to and from JSON, mapping its four id strings, user address, set of
 * transaction addresses and string properties to snake_case keys. Nested addresses go through
 * their own toJson and fromJson methods. Both directions turn org.json's JSONException into
 * JsonParseException, keeping the original exception as the cause.
 */
package com.alvotia.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TransactionJson
{
	public static JSONObject toJson(Transaction transaction)
		throws JsonParseException
	{
		try
		{
			JSONObject json = new JSONObject();
			// org.json removes a key that is put with a null value, so missing ids are left out of
			// the output rather than written as null.
			json.put("account_id", transaction.accountId);
			json.put("sign_up_id", transaction.signUpId);
			json.put("login_id", transaction.loginId);
			json.put("transaction_id", transaction.transactionId);

			if (transaction.userAddress != null) {
				json.put("user_address", transaction.userAddress.toJson());
			}

			if (transaction.transactionAddresses != null) {
				JSONArray transactionAdrrArray = new JSONArray();

				// Null entries are skipped, so the array may be shorter than the set. A null set
				// leaves the key out entirely.
				for (TransactionAddressData transactionAddress : transaction.transactionAddresses) {
					if (transactionAddress != null) {
						transactionAdrrArray.put(transactionAddress.toJson());
					}
				}

				json.put("transaction_addresses", transactionAdrrArray);
			}

			if (transaction.properties != null) {
				JSONObject propertiesMap = new JSONObject();

				// Properties with null values are dropped, and a null map leaves the key out.
				for (Map.Entry<String, String> property : transaction.properties.entrySet()) {
					if (property.getValue() != null) {
						propertiesMap.put(property.getKey(), property.getValue());
					}
				}

				json.put("properties", propertiesMap);
			}

			return json;
		}
		catch(JSONException e)
		{
			throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
		}
	}

	public static void fromJson(Transaction transaction, JSONObject jsonObject)
		throws JsonParseException
	{
		try
		{
			// isNull is true both for a missing key and for JSON null, so such fields keep
			// whatever value the transaction already had. The method fills an existing object
			// rather than resetting it.
			if(!jsonObject.isNull("account_id"))
				transaction.accountId = jsonObject.getString("account_id");

			if(!jsonObject.isNull("sign_up_id")) {
				transaction.signUpId = jsonObject.getString("sign_up_id");
			}

			if(!jsonObject.isNull("login_id"))
				transaction.loginId = jsonObject.getString("login_id");

			if(!jsonObject.isNull("transaction_id"))
				transaction.transactionId = jsonObject.getString("transaction_id");

			if(!jsonObject.isNull("user_address")) {
				transaction.userAddress = new AddressModel();

				transaction.userAddress.fromJson(jsonObject.getJSONObject("user_address"));
			}

			if(!jsonObject.isNull("transaction_addresses")) {
				JSONObject transactionAddr;
				// A key that is present but holds something other than an array gives an empty
				// set, not null.
				transaction.transactionAddresses = new HashSet<>();

				JSONArray transactionAdrrArray = jsonObject.optJSONArray("transaction_addresses");

				if(transactionAdrrArray!= null && transactionAdrrArray.length() > 0) {
					for (int index = 0; index < transactionAdrrArray.length(); index++)
					{
						TransactionAddressData trtAdr = new TransactionAddressData();

						// An element that is not an object throws, leaving the transaction partly
						// filled, with the addresses read so far in the set.
						transactionAddr = transactionAdrrArray.getJSONObject(index);

						trtAdr.fromJson(transactionAddr);

						transaction.transactionAddresses.add(trtAdr);
					}
				}
			}

			if(!jsonObject.isNull("properties")) {
				transaction.properties = new HashMap<>();

				// A value that is not an object likewise gives an empty map.
				JSONObject propertiesJsonObj = jsonObject.optJSONObject("properties");

				if (propertiesJsonObj != null) {
					Iterator<String> iter = propertiesJsonObj.keys();
					while (iter.hasNext()) {
						String key = iter.next();
						String value = propertiesJsonObj.getString(key);

						transaction.properties.put(key, value);
					}
				}
			}
		}
		catch(JSONException e)
		{
			throw new JsonParseException("Failed to parse json: " + e.getMessage(), e);
		}
	}
}
