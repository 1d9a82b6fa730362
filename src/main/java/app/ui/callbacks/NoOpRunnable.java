/*
 * A shared Runnable that does nothing, for callers that require one.
 */
package app.ui.callbacks;

public final class NoOpRunnable implements Runnable {

    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
        // intentionally blank
    }
}
