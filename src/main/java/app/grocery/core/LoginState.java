/*
 * The three sign-in states that these view models post through loginState.
 */
package app.grocery.core;

public enum LoginState {
        LOGGED_IN,
        LOGGED_IN_ANON,
        LOGGED_OUT
    }
