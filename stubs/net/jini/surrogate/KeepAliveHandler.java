package net.jini.surrogate;

/**
 * Stand-in for the surrogate host's API: called once every keep-alive period.
 */
public interface KeepAliveHandler {
    void keepAlive(long deadline) throws Exception;
}
