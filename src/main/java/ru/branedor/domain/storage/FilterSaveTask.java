/*
 * A background task run by AsyncHelper that writes a FilterStorage's current filter as JSON
 * through its persist method.
 */
package ru.branedor.domain.storage;

import ru.branedor.user.AsyncHelper;

final class FilterSaveTask implements AsyncHelper.Task {

    private final FilterStorage filterStorage;

    private FilterSaveTask(FilterStorage filterStorage) {

        this.filterStorage = filterStorage;
    }

    public static AsyncHelper.Task of(FilterStorage filterStorage) {
        return new FilterSaveTask(filterStorage);
    }

    @Override
    public Object call() {

        try {
            return filterStorage.persist();
        } catch (Exception ex) {
            // T becomes RuntimeException at this call, so the checked exception escapes call
            // without a throws clause; the erased cast lets the original exception pass unwrapped,
            // and the leading throw ends the branch for the compiler.
            throw rethrow(ex);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
