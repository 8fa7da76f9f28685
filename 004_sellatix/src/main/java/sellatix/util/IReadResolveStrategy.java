package sellatix.util;

import java.io.ObjectStreamException;

/**
 * Turns the stand-in a model was serialised as (its replacement) back into the model the
 * receiving side uses.
 */
public interface IReadResolveStrategy {

    public Object readResolve(Object replacement) throws ObjectStreamException;
}
