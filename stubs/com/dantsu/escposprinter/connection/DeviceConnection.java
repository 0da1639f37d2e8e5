/*
 * Stand-in for the ESC/POS printer library's device connection: the base of every printer
 * connection. A subclass opens its channel in connect() and sets outputStream; write() sends
 * bytes through it.
 */
package com.dantsu.escposprinter.connection;

import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.io.OutputStream;

public abstract class DeviceConnection {

    protected OutputStream outputStream;

    /** Opens the connection. Does nothing when it is already open. */
    public abstract DeviceConnection connect() throws EscPosConnectionException;

    /** Closes the connection. Safe to call when it is not open. */
    public abstract DeviceConnection disconnect();

    public boolean isConnected() {
        return outputStream != null;
    }

    /** Writes the bytes to the printer and flushes them. */
    public void write(byte[] bytes) throws EscPosConnectionException {
        if (!isConnected()) {
            throw new EscPosConnectionException("Printer is not connected");
        }
        try {
            outputStream.write(bytes);
            outputStream.flush();
        } catch (IOException e) {
            throw new EscPosConnectionException("Unable to send data to the printer", e);
        }
    }
}
