/*
 * Callback for send: success on completion, failure carrying the CoreException.
 */
package com.alvotia.core;

public interface RequestCallback
{
	void onSuccess();

	void onFailure(final CoreException e);
}
