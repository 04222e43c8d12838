/*
 * A background task run by AsyncHelper that writes a PopularStorage's list as JSON through its
 * persist method.
 */
package ru.branedor.domain.storage;

import ru.branedor.user.AsyncHelper;

final class PopularSaveTask implements AsyncHelper.Task {

    private final PopularStorage popularStorage;

    private PopularSaveTask(PopularStorage popularStorage) {
        this.popularStorage = popularStorage;
    }

    public static AsyncHelper.Task of(PopularStorage popularStorage) {
        return new PopularSaveTask(popularStorage);
    }

    @Override
    public Object call() {

        try {

            return popularStorage.persist();

        } catch (Exception ex) {

            // T is inferred as RuntimeException, so the checked exception leaves call without a
            // throws clause; the erased cast rethrows the original exception unwrapped, and the
            // leading throw ends the branch for the compiler.
            throw rethrow(ex);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
