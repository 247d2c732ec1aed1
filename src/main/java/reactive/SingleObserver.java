package reactive;

import disposable.Disposable;

/**
 * Receiver for a source with one outcome: onSuccess with a value, or onError.
 */
public interface SingleObserver {
    void onSubscribe(Disposable d);
    void onError(Throwable e);
    void onSuccess(Object t);
}
