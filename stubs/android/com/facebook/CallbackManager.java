/* Stand-in for the Facebook SDK's CallbackManager: the app creates one but never calls it. */
package com.facebook;

/**
 * Unlike the Facebook SDK interface, this one declares no onActivityResult.
 */
public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() { };
        }
    }
}
