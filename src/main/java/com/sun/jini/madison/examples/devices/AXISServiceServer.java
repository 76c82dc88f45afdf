/*
 * Remote interface the surrogate exports: exec, plus destroy from DestroyAdmin.
 */
package com.sun.jini.madison.examples.devices;

import com.sun.jini.admin.DestroyAdmin;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface AXISServiceServer extends Remote, DestroyAdmin {
	 public byte[] exec(String operationName)
		throws RemoteException;
}
