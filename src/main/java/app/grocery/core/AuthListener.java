/*
 * Callback contract for sign-in changes; the boolean in onSignedIn reports whether the account is
 * anonymous.
 */
package app.grocery.core;

public interface AuthListener {
    void onSignedOut();
    void onSignedIn(boolean anon);
}
