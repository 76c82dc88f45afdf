/*
 * Server-side RMI skeleton for AXISSurrogate. dispatch maps an incoming call to destroy or exec,
 * unmarshals exec's String argument, invokes the surrogate and writes the return value to the
 * call's result stream.
 */
package axis.surrogate;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class AXISSurrogate_Skel implements Skeleton {
    
    /**
     * The array positions are the operation numbers that stubs send: 0 is destroy and 1 is exec.
     */
    private static final Operation[] operations = {
	new Operation("void destroy()"),
	new Operation("byte exec(java.lang.String)[]")	
    };
    /**
     * Checked against the hash sent with an operation number; a mismatch means the stub was built
     * for a different interface.
     */
    private static final long interfaceHash = -8528417666449855156L;
    
    public Operation[] getOperations() {
	// Cloned so callers cannot alter the shared array.
	return operations.clone();
    }
    public void dispatch(Remote obj, RemoteCall call, int opnum,
	    long hash)
    throws Exception
    {
	int num;
	// A negative opnum means the stub identifies the method by a per-method hash rather than a
	// number.
	if (opnum < 0) {
	    if (hash == 6818594404755407126L) {
		num = 0;
	    } else if (hash == -6608952528814635696L) {
		num = 1;
	    } else throw new UnmarshalException("invalid method hash");
	}
	else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	    num = opnum;
	}
	AXISSurrogate server = (AXISSurrogate) obj;
	switch (num) {
	    case 0:
		// destroy takes no arguments, so the input is released before the call.
		call.releaseInputStream();
		server.destroy();
		try {
		    // true marks a normal return; destroy has no value to write.
		    call.getResultStream(true);
		}
		catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    case 1:
		byte[] $result;
		String $param_String_1;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_String_1 = (String) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} catch (ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    // Released whether or not unmarshalling succeeded, and before exec runs.
		    call.releaseInputStream();
		}
		// A RemoteException from exec propagates out of dispatch to the RMI runtime.
		$result = server.exec($param_String_1);
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		}
		catch (IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    default:
		throw new UnmarshalException("invalid method number");
	}
    }
}
