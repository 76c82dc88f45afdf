package net.jini.surrogate;

import net.jini.discovery.DiscoveryManagement;

/**
 * Stand-in for the surrogate host's API: what the host hands a surrogate on activation.
 */
public interface HostContext {
    DiscoveryManagement getDiscoveryManager();

    /** Asks the host to deactivate the surrogate. */
    void cancelActivation();
}
