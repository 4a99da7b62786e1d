/*
 * Builds an event that reports SDK initialization timing: the Builder holds a TimingData, the
 * constructor copies it out, and getAttributes maps its three values to fixed keys.
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SdkInitTimeEvent extends BaseEvent {
	private TimingData timing;

	public SdkInitTimeEvent(Builder builder) {
		super(builder);
		this.timing = Builder.getTiming(builder);
	}

	@Override
	public String getEventName() {
		// Same string as EventTypeNames.SDK_INITIALIZATION_TIME_EVENT, written as a literal
		// instead of read from that constant.
		return "sdk_initialization_time_event";
	}

	@Override
	public Map<String, Serializable> getAttributes() {
		Map<String, Serializable> data = new HashMap<>();
		// Needs setTiming to have been called before build(). A null TimingData makes getAttributes throw
		// a NullPointerException.
		data.put("sdk_initialization_time", timing.getInitializationTime());
		data.put("sdk_main_thread_initialization", timing.getMainThreadInitialization());
		data.put("sdk_module", timing.getModule());

		return data;
	}

	public static class Builder extends BaseBuilder.Builder<Builder> {
		private TimingData timingData;

		public static TimingData getTiming(Builder builder) {
			return builder.timingData;
		}

		/**
		 * Returns this typed as Builder, the type argument given to BaseBuilder.Builder.
		 */
		@Override
		public Builder self() {
			return this;
		}

		public Builder setTiming(TimingData timing) {
			this.timingData = timing;
			return this;
		}

		public SdkInitTimeEvent build() {
			return new SdkInitTimeEvent(this);
		}
	}
}
