/*
 * Receives a subscription handle, then one untyped result or an error.
 */
package reactive;

import io.reactivex.disposables.Disposable;

public interface SingleObserver {
    void onSubscribe(Disposable d);
    void onError(Throwable e);
    void onSuccess(Object t);
}
