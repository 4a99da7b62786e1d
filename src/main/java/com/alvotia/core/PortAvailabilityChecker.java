package com.alvotia.core;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;

public class PortAvailabilityChecker implements PortAvailabilityCheck {

    @Override
    public boolean isPortAvailable(int portNumber) throws IOException {
        // A port is free when a server socket can be bound to it
        synchronized (PortAvailabilityChecker.class) {
            try {
                new ServerSocket(portNumber).close();
            } catch (BindException e) {
                return false;
            }
            return true;
        }
    }
}
