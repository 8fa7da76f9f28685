package sellatix.util.view.fv.helper;

/**
 * An optical patch cord of a card: the entity indexes of the port it leaves from and of the port it
 * goes to.
 */
public class OpticalPatchCord {

	public int from;
	public int to;
}
