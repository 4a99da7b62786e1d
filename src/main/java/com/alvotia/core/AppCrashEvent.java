/*
 * Builds a crash event whose attributes come from a single CrashInfo set on its builder. Callers
 * get a builder from newBuilder, call setInfo and then build. The constructor reads the info back
 * through the static getInfo accessor, and getAttributes flattens it into a map under fixed keys.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AppCrashEvent extends BaseEvent
{
	/**
	 * Null when build ran without setInfo.
	 */
	private final CrashInfo crashInfo;

	public AppCrashEvent(Builder builder)
	{
		super(builder);
		crashInfo = Builder.getInfo(builder);
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

    @Override
    public String getEventName() {
        return "app_crash_event";
    }

    @Override
	public Map<String, Serializable> getAttributes()
	{
		// These five values are put even if null. The optional fields go through MapUtils.put.
		// Without crash info the event carries an empty attribute map.
		Map<String, Serializable> map = new HashMap<>();
		if (crashInfo == null)
			return map;

		map.put("pss", crashInfo.getPss());
		map.put("rss", crashInfo.getRss());
		map.put("reason", crashInfo.getReason());
		map.put("status", crashInfo.getStatus());
		map.put("crash_ts", crashInfo.getCrashTimestamp());

		MapUtils.put(map, "description", crashInfo.getDescription());
		MapUtils.put(map, "process_name", crashInfo.getProcessName());
		MapUtils.put(map, "main_trace", crashInfo.getMainTrace());

		return map;
	}

	public static class Builder extends BaseBuilder.Builder<Builder>
	{
		private CrashInfo info;

		/**
		 * Private, so builders come only from newBuilder.
		 */
		private Builder()
		{
		}

		public static CrashInfo getInfo(Builder builder)
		{
			return builder.info;
		}

		public Builder setInfo(CrashInfo info)
		{
			this.info = info;
			return this;
		}

		public AppCrashEvent build()
		{
			return new AppCrashEvent(this);
		}

		@Override
		public Builder self()
		{
			return this;
		}
	}
}
