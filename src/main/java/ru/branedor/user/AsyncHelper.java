/*
 * Execute does the work: defer postpones callable.call() until someone subscribes, and subscribeOn
 * runs that call on an RxJava IO thread.
 */
package ru.branedor.user;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Runs work off the main thread: each method wraps a callable in a cold Observable that calls it
 * anew on a worker for every subscription and emits its result. Callers observe on the main thread
 * themselves.
 */
public final class AsyncHelper {

    /** A unit of background work whose call() declares no checked exceptions. */
    public interface Task extends Callable<Object> {
        /**
         * Lets a Task be called directly, with no try block around it.
         */
        @Override
        Object call();
    }

    private AsyncHelper() {
    }

    public static <T> Observable<T> execute(Callable<T> callable) {
        return Observable.defer(() -> {
            try {
                return Observable.just(callable.call());
            } catch (Exception e) {
                // An exception from the callable reaches subscribers as onError instead of
                // escaping the worker.
                return Observable.<T>error(e);
            }
        }).subscribeOn(Schedulers.io());
    }
}
