package net.jini.surrogate;

/**
 * Stand-in for the surrogate host's API: an interconnect context that calls a keep-alive handler.
 */
public interface KeepAliveManagement {
    void setKeepAliveHandler(KeepAliveHandler handler);
}
