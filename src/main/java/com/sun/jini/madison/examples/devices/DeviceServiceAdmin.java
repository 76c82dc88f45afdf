package com.sun.jini.madison.examples.devices;

import com.sun.jini.admin.DestroyAdmin;

/**
 * Admin of a device service; destroy asks the surrogate's host to cancel it.
 */
public interface DeviceServiceAdmin extends DestroyAdmin {
}
