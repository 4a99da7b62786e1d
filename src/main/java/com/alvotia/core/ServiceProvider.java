/*
 * Returns the blob from ConstantStrings.loadEncodedBlob as the default ByteBlock on each call.
 */
package com.alvotia.core;

public class ServiceProvider {

    public static ByteBlock getDefault() {
        return ConstantStrings.loadEncodedBlob();
    }

}
