/*
 * Callback contract for a stream of untyped items, ending in completion or error.
 */
package reactive;

import io.reactivex.disposables.Disposable;

public interface Observer {

    void onSubscribe(Disposable d);

    void onNext(Object t);

    void onComplete();

    void onError(Throwable t);
}
