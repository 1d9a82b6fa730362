package app.auth.internal;

/**
 * An operation paired with its timeout.
 */
public final class TimeoutCall {

    /**
     * Holds an operation together with the timeout in milliseconds that applies to it. Both fields
     * are final and set only here.
     */
    public TimeoutCall(AuthOperation call, long timeoutMillis) {
        this.call = call;
        this.timeoutMillis = timeoutMillis;
    }

    public final AuthOperation call;

    public final long timeoutMillis;
}
