/*
 * Callback that receives a Context and an ErrorResponse when an operation completes.
 */
package com.alvotia.core;

import android.content.Context;

public interface ContextCallback
{
    void onComplete(Context context, ErrorResponse error);
}
