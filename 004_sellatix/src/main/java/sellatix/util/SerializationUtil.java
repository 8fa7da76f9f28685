package sellatix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * Debug help for the models' serialisation.
 */
public final class SerializationUtil {

    private SerializationUtil() {
    }

    /**
     * Writes the object out and reads it back, resolving its classes through the loader, as a
     * model travels between class loader tiers.
     *
     * @return the copy read back, or null if the round trip failed (the failure is logged)
     */
    public static Object testSerialization(Object object, final ClassLoader loader) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    try {
                        return Class.forName(desc.getName(), false, loader);
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            };
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            KDebug.printStackTrace(e);
            return null;
        }
    }
}
