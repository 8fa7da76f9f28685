package sellatix.util;

/**
 * A label that orders and prints itself (wavelength labels and the like).
 */
public interface ILabel extends Comparable {

    public String prettyString();
}
