package sellatix.util.view.fv;

/**
 * Waits for a power calculation started on its behalf: told when the port powers, or the span
 * losses, are ready to be shown in the balloons.
 */
public interface IPowerBallon {
	public void powerPortIsReady();

	public void spanLossIsReady();
}
