/*
 * Remote interface clients use to get a device description and run exec.
 */
package com.sun.jini.madison.examples.devices;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface AXISService extends Remote {
    
	 public String getDescription()
			 throws RemoteException;
	 
	 public byte[] exec(String operationName)
		throws RemoteException;
}
