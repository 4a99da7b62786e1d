/*
 * Holds a network's type and, for mobile networks only, its subtype, both as decimal strings taken
 * from NetworkInfo; both stay null when info is null or neither connected nor connecting. The
 * second constructor takes the two strings unchanged.
 */
package com.alvotia.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Basic class that holds information about the {@link
 * NetworkInfo}.
 **/
public final class NetworkState
{
	private final String type;
	private final String subtype;

	public NetworkState( NetworkInfo info )
	{
		String type = null;
		String subtype = null;

		if ( info != null && info.isConnectedOrConnecting() )
		{
			type = String.valueOf( info.getType() );

			if ( info.getType() == ConnectivityManager.TYPE_MOBILE )
				subtype = String.valueOf( info.getSubtype() );
		}

		this.type = type;
		this.subtype = subtype;
	}

	public NetworkState( String type, String subtype )
	{
		this.type = type;
		this.subtype = subtype;
	}

	public String getSubtype()
	{
		return subtype;
	}

	public String getType()
	{
		return type;
	}
}
