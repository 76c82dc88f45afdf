/*
 * Serializable proxy that the surrogate registers as its service. It keeps the server stub and a
 * description: getDescription and toString answer from the local copy, while exec and the admin
 * destroy go to the stub.
 */
package com.sun.jini.madison.examples.devices;

import java.io.Serializable;
import java.rmi.RemoteException;

import net.jini.admin.Administrable;

public class AXISServiceProxy implements AXISService, Administrable, Serializable {
    private static final long serialVersionUID = -2170941692519429549L;
    private final AXISServiceServer server;
    private final String description;
    
    public AXISServiceProxy(AXISServiceServer server, String description) {
	this.server = server;
	this.description = description;
    }
   
    public String getDescription() {
	return(description);
    }

    public byte[] exec(String operationName) throws RemoteException {
		return(server.exec(operationName));
	}
    
    /**
     * The admin wraps the same stub, so destroy reaches the surrogate remotely.
     */
    public Object getAdmin() {
	return new DeviceServiceAdmin() {
		public void destroy() throws RemoteException {
		    server.destroy();
		}
	    };
    }



    /**
     * Equality rests only on the stubs; the description is not compared.
     */
    public boolean equals(Object obj) {
	if (obj instanceof AXISServiceProxy) {
	    AXISServiceProxy proxy = (AXISServiceProxy) obj;
	    if (server.equals(proxy.server))
		return true;
	}
	return false;
    }

    /**
     * Agrees with equals: the server's hash code alone.
     */
    public int hashCode() {
	return server.hashCode();
    }

    public String toString() {
	return description;
    }
}
