/*
 * Event reporting that buffered noise was discarded, carrying the size the buffer had before. The
 * Builder passes the common fields it inherits through the BaseBuilder chain to the superclass and
 * adds the buffer size, which getAttributes exposes under "previous_buffer_size".
 */
package com.alvotia.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BufferNoiseDiscardedEvent extends LocationDataSource {

    private BufferSizeInfo bufferSizeInfo;

    private BufferNoiseDiscardedEvent(Builder builder) {
        super(builder);
        this.bufferSizeInfo = Builder.getBufferSize(builder);
    }

    @Override
    public String getEventName() {
        return "buffer_noise_discarded_event";
    }

    @Override
    public Map<String, Serializable> getAttributes() {
        Map<String, Serializable> params = new HashMap<>();
        // bufferSizeInfo must have been set with withBufferSize before build, or this line throws
        // NullPointerException; a new map is built on each call.
        params.put("previous_buffer_size", bufferSizeInfo.getSize());
        return params;
    }

    public static class Builder extends BaseBuilder.Builder<Builder> {
        private BufferSizeInfo bufferSize;

        public static BufferSizeInfo getBufferSize(Builder builder) {
            return builder.bufferSize;
        }

        public Builder withBufferSize(BufferSizeInfo bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public BufferNoiseDiscardedEvent build() {
            return new BufferNoiseDiscardedEvent(this);
        }

        /**
         * Returns the concrete type so inherited with-methods keep chaining on this Builder.
         */
        @Override
        public Builder self() {
            return this;
        }
    }
}
