/*
 * Callbacks for the socket connecting and disconnecting.
 */
package com.mirodor.iden.api.interfaces;

public interface IConnectionListener {

    void onSocketConnected();
    void onSocketDisconnected();
}
