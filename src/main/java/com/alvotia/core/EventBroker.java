package com.alvotia.core;

/**
 * The location side's event broker, as ServiceRegistry hands it out.
 */
public interface EventBroker {
}
