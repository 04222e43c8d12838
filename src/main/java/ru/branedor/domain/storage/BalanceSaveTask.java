/*
 * A background task that writes a BalanceStorage's counters by calling its persist method when
 * AsyncHelper runs it.
 */
package ru.branedor.domain.storage;

import ru.branedor.user.AsyncHelper;

final class BalanceSaveTask implements AsyncHelper.Task {

    private final BalanceStorage balanceStorage;

    private BalanceSaveTask(BalanceStorage balanceStorage) {

        this.balanceStorage = balanceStorage;
    }

    public static AsyncHelper.Task of(BalanceStorage balanceStorage) {
        return new BalanceSaveTask(balanceStorage);
    }

    @Override
    public Object call() {

        try {
            return balanceStorage.persist();
        } catch (Exception ex) {
            // T is inferred as RuntimeException here, so the checked exception needs no throws
            // clause; the cast is erased at runtime and the original exception propagates
            // unwrapped, while the leading throw tells the compiler the branch ends.
            throw rethrow(ex);
        }
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
