/*
 * A background task run by AsyncHelper that writes a UserStorage's profile as JSON through its
 * persist method.
 */
package ru.branedor.domain.storage;

import ru.branedor.user.AsyncHelper;

final class UserSaveTask implements AsyncHelper.Task {

    private final UserStorage userStorage;

    private UserSaveTask(UserStorage userStorage) {

        this.userStorage = userStorage;
    }

    public static AsyncHelper.Task of(UserStorage userStorage) {
        return new UserSaveTask(userStorage);
    }

    @Override
    public Object call() {

        try {

            return userStorage.persist();

        } catch (Exception ex) {

            // T is inferred as RuntimeException, so the checked exception escapes call with no
            // throws clause; the erased cast rethrows it unwrapped, and the leading throw ends the
            // branch for the compiler.
            throw rethrow(ex);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
