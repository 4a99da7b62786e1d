/*
 * Specializes FingerprintStore so that the JSON it writes is stored encrypted and the strings it
 * reads back are decrypted, using CryptoUtils in both directions.
 */
package com.alvotia.core;

import android.database.Cursor;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import java.security.GeneralSecurityException;

import org.json.JSONObject;

public class EncryptedJsonCodec extends FingerprintStore {

    private EncryptedJsonCodec (EncryptedJsonCodecBuilder builder) {
        super(builder);
    }

    @Override
    public String serializeJson(JSONObject obj) throws GeneralSecurityException {
        // The JSON text is encrypted before it leaves this method; a GeneralSecurityException from
        // CryptoUtils propagates to the caller.
        return CryptoUtils.encryptString(!(obj instanceof JSONObject) ? obj.toString() : JSONObjectInstrumentation.toString(obj));
    }

    @Override
    public String readString(int columnIndex, Cursor cursor) throws GeneralSecurityException {
        // A negative index, which Cursor.getColumnIndex returns for an absent column, and a null
        // column value both yield null without calling the decrypter.
        String string = columnIndex > -1 ? cursor.getString(columnIndex) : null;
        return string != null ? CryptoUtils.decryptString(string) : null;
    }

    /**
     * The constructor is private, so instances come only from this builder.
     */
    public static class EncryptedJsonCodecBuilder extends Builder {
        @Override
        public EncryptedJsonCodec build() {
            return new EncryptedJsonCodec(this);
        }
    }

}
