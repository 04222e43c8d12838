/*
 * A background task run by AsyncHelper that writes a UsernameHistory's newest username through its
 * persist method.
 */
package ru.branedor.domain.storage;

import ru.branedor.user.AsyncHelper;

final class UsernameSaveTask implements AsyncHelper.Task {

    private final UsernameHistory usernameHistory;

    private UsernameSaveTask(UsernameHistory usernameHistory) {

        this.usernameHistory = usernameHistory;
    }

    public static AsyncHelper.Task of(UsernameHistory usernameHistory) {
        return new UsernameSaveTask(usernameHistory);
    }

    @Override
    public Object call() {

        try {

            return usernameHistory.persist();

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
