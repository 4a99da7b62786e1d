package com.alvotia.core;

import java.io.IOException;

public interface PortAvailabilityCheck {
    /**
     * May throw IOException instead of returning false when the check itself fails.
     */
    boolean isPortAvailable(int portNumber) throws IOException;
}
