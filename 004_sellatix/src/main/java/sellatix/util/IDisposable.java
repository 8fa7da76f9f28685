package sellatix.util;

/**
 * Something that holds resources (listeners, threads, native data) until disposed.
 */
public interface IDisposable {

    public void dispose();
}
