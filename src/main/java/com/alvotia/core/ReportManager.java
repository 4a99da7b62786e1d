package com.alvotia.core;

/**
 * The location side's report manager, as ServiceRegistry hands it out.
 */
public interface ReportManager {
}
