/*
 * Forwards destroy and exec to a remote object through the RemoteRef given at construction. Each
 * Method is looked up once when the class loads, and each call passes it with its fixed hash to
 * ref.invoke.
 */
package axis.surrogate;

import com.sun.jini.madison.examples.devices.AXISServiceServer;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Client-side stub of AXISSurrogate; each call names its method by the hash that
 * AXISSurrogate_Skel checks.
 */
public final class AXISSurrogate_Stub extends RemoteStub implements AXISServiceServer {
    private static final long serialVersionUID = 2;

    private static final Method destroy;
    private static final Method exec;

    static {
	// If either method is missing from AXISServiceServer, the class fails to initialize with an
	// Error, so no stub can run with a null Method.
	try {
	    destroy = AXISServiceServer.class.getMethod("destroy");
	    exec = AXISServiceServer.class.getMethod("exec", String.class);
	} catch (NoSuchMethodException e) {
	    throw new NoSuchMethodError("stub class initialization failed");
	}
    }

    public AXISSurrogate_Stub(RemoteRef ref) {
	super(ref);
    }

    public void destroy() throws RemoteException {
	invoke(destroy, null, 6818594404755407126L);
    }

    public byte[] exec(String operationName) throws RemoteException {
	return (byte[]) invoke(exec, new Object[] {operationName}, -6608952528814635696L);
    }

    private Object invoke(Method method, Object[] args, long hash) throws RemoteException {
	try {
	    return ref.invoke(this, method, args, hash);
	} catch (RemoteException | RuntimeException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
