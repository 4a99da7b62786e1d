package com.alvotia.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityChecker
{
	public ConnectivityChecker( Context context )
	{
		AppContext.setContext( context );
	}

	public static NetworkInfo getActiveNetworkInfo( Context context )
	{
		CoreUtils.requireNonNull( context, "Context" );
		// Can return null when there is no active network; isContextConnected treats null as not
		// connected.
		return ( ( ConnectivityManager ) context.getSystemService(
				Context.CONNECTIVITY_SERVICE ) ).getActiveNetworkInfo();
	}

	public static boolean isContextConnected( Context context )
	{
		CoreUtils.requireNonNull( context, "Context" );
		NetworkInfo info = getActiveNetworkInfo( context );
		return ( info != null && info.isConnectedOrConnecting() );
	}

    /**
     * Asserts whether the specified context is connected to a network
     * and throws {@link CheckException} if not.
     *
     * @param context able to access the {@link ConnectivityManager}
     * system service
     */
	public static void requireConnected( Context context ) throws CheckException
	{
		CoreUtils.requireNonNull( context, "Context" );
		if( !isContextConnected( context ) )
			throw new CheckException();
	}

	/**
	 * @return true if the active network is connected or connecting
	 * */
	public boolean isConnected()
	{
		// Reads the context set by the constructor through AppContext, which is shared by every
		// class that sets it.
		return isContextConnected( AppContext.getContext() );
	}
}
