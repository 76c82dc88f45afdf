package net.jini.surrogate;

/**
 * Stand-in for the surrogate host's API: the object a host loads, activates and deactivates.
 */
public interface Surrogate {
    void activate(HostContext hostContext, Object interconnectContext);

    void deactivate();
}
