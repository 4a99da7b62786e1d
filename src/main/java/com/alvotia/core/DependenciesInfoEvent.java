/*
 * Wraps one Session as a Marker event. Its equality, hash and text form all come from that session
 * alone, and a null session is treated as a value of its own.
 */
package com.alvotia.core;

public class DependenciesInfoEvent implements Marker
{
	private Session playServicesInfo;

	public DependenciesInfoEvent(Session playServicesInfo)
	{
		this.playServicesInfo = playServicesInfo;
	}

	public Session getPlayServicesInfo()
	{
		return playServicesInfo;
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;

		DependenciesInfoEvent that = (DependenciesInfoEvent) o;

		// Two events with null sessions are equal, but a null and a non-null session are not.
		return playServicesInfo != null ? playServicesInfo.equals(that.playServicesInfo) : that.playServicesInfo == null;

	}

	@Override
	public int hashCode()
	{
		return playServicesInfo != null ? playServicesInfo.hashCode() : 0;
	}

	@Override
	public String toString()
	{
		return "DependenciesInfoEvent{" +
			"googlePlayServicesInfo=" + playServicesInfo +
			'}';
	}
}
