package com.alvotia.core;

import android.content.Context;

/**
 * The registered app id of the process, saved under this class's name.
 */
public class BaseRequestImpl extends BaseRequest {

    public BaseRequestImpl(Context context) {
        super(context);
    }

    public BaseRequestImpl(Context context, String value) {
        super(context, value);
    }

    @Override
    public String getKey() {
        return BaseRequestImpl.class.getName();
    }
}
