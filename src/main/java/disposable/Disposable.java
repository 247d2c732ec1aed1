package disposable;

/**
 * A handle on scheduled work or a subscription; dispose() cancels it.
 */
public interface Disposable {
    void dispose();

    boolean isDisposed();
}
