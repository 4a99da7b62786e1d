/*
 * Immutable time interval compared by value, with both ends included by contains.
 */
package com.alvotia.core;

public class TimeRange
{

	private final long startTime;

	private final long endTime;

	public TimeRange( long startTime, long endTime )
	{
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public boolean contains( long time )
	{
		// Inclusive at both ends: a range from 10 to 20 contains 10 and 20; if start exceeds end,
		// nothing is contained.
		return time >= startTime && time <= endTime;
	}

	public long getStartTime()
	{
		return startTime;
	}

	@Override
	public boolean equals( Object o )
	{
		if ( this == o )
		{
			return  true;
		}
		if ( o == null )
		{
			return  false;
		}
		if ( getClass() != o.getClass() )
		{
			return  false;
		}

		TimeRange that = ( TimeRange ) o;

		if( startTime != that.startTime )
		{
			return  false;
		}
		return endTime == that.endTime;
	}

	@Override
	public int hashCode()
	{
		// Folds each long to an int by XOR of its halves, then combines them with multiplier 31,
		// consistent with equals on both fields.
		return ( int ) ( startTime ^ ( startTime >>> 32 ) ) * 31 + ( int ) ( endTime ^ ( endTime >>> 32 ) );
	}

	@Override
	public String toString()
	{
		return "MeaningfulRange{" +
				"startTime=" + startTime +
				", endTime=" + endTime +
				'}';
	}
}
