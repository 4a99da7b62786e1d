package com.alvotia.core;

/**
 * Base of the SDK's own analytics events; the event name and values come from the subclass.
 */
public abstract class BaseEvent extends BaseBuilder {

    /**
     * Takes its fields from the subclass's builder through BaseBuilder.
     */
    public BaseEvent(BaseBuilder.Builder<?> builder) {
        super(builder);
    }
}
