/*
 * Stand-in for the Facebook SDK's LoginManager. The app never signs in through it, so no sign-in
 * is kept and logging out has nothing to clear.
 */
package com.facebook.login;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Empty here; the Facebook SDK's logOut clears the current access token and profile.
     */
    public void logOut() {
    }
}
