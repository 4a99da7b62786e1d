/*
 * Groups two Component callback types: a supplier of a value, and a factory that is given a
 * Context and the default uncaught exception handler.
 */
package com.alvotia.core;

import android.content.Context;

public interface Callbacks {

    interface SupplierTask<T> extends Component {
        T get();
    }

    interface ExceptionHandlingFactory<T> extends Component {
        T create(Context context, Thread.UncaughtExceptionHandler defaultExceptionHandler);
    }

}
