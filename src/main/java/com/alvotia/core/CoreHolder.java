/*
 * Holds one process-wide BaseRequest. It is created lazily with double-checked locking on a
 * volatile field, or replaced outright by initialize or setInstance.
 */
package com.alvotia.core;

import android.content.Context;

public class CoreHolder
{
	private static volatile BaseRequest instance;

	public static BaseRequest getInstance(Context context)
	{
		if(instance == null)
			synchronized(CoreHolder.class)
			{
				if(instance == null)
					instance = new BaseRequestImpl(context);
			}
		return instance;
	}

	public static void initialize(Context context, String configUrl)
	{
		synchronized(CoreHolder.class)
		{
			instance = new BaseRequestImpl(context, configUrl);
		}
	}

	public static void setInstance(BaseRequest instance)
	{
		synchronized(CoreHolder.class)
		{
			CoreHolder.instance = instance;
		}
	}

	/**
	 * With no instance, getInstance creates one only to destroy it. The field is then cleared so
	 * the next call builds a new one.
	 */
	public static void shutdown(Context context)
	{
		getInstance(context).destroy(context);
		instance = null;
	}
}
