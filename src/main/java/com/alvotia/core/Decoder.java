/*
 * Defines a decoder from raw bytes to a value of type T, with a shared JSON_DECODER that delegates
 * to JsonUtils.fromBytes and passes on its encoding or JSON errors.
 */
package com.alvotia.core;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public interface Decoder<T> {

    Decoder<JSONObject> JSON_DECODER = new Decoder<JSONObject>() {
        @Override
        public JSONObject decode(byte[] data) throws UnsupportedEncodingException, JSONException {
            return JsonUtils.fromBytes(data);
        }
    };


    T decode(byte[] data) throws UnsupportedEncodingException, JSONException;

}
