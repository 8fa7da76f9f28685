/*
 * Round-trips a network-wide model id with node 1, component type 2 and index 3 through Java
 * serialization in memory, and prints a message only when the read-back copy equals the original;
 * an unequal copy prints nothing. Stream or class-loading errors print "failure". The two streams
 * are closed in separate try blocks, so a failing close of one still lets the other close.
 */
package sellatix.util.id;

import sellatix.util.SDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ModelIdentityTest {
	public static void main(String argv[]) {
		NetwideModelIdentity mid = ModelIdentityFactory.instance().createNetwideModelIdentity(1, 2, 3);
		ObjectOutputStream objout = null;
		ObjectInputStream objin = null;
		byte buff[];
		ByteArrayOutputStream byteout;
		ByteArrayInputStream bytein;
		
		try {
			byteout = new ByteArrayOutputStream();
			objout = new ObjectOutputStream(byteout);
			objout.writeObject(mid);
			objout.reset();
			buff = byteout.toByteArray();				
			bytein = new ByteArrayInputStream(buff);
			objin = new ObjectInputStream(bytein);
			NetwideModelIdentity mid1 = (NetwideModelIdentity) objin.readObject();
			
			if (mid.equals(mid1)) {
				System.out.println("mid and mid1 are equal");
			}
						
		} catch (IOException ioe) {
			System.out.println("failure");
		} catch (ClassNotFoundException e) {
			System.out.println("failure");
		} finally {
			try {
				if (objin != null) {
					objin.close();
				}
			} catch (IOException e1) {
				SDebug.printStackTrace(e1);
			}
			try {
				if (objout != null) {
					objout.close();
				}
			} catch (IOException e1) {
				SDebug.printStackTrace(e1);
			}
		}
				
	}
}
