/*
 * Stand-in for the ESC/POS printer library's Bluetooth connection: talks to a paired printer
 * over an RFCOMM socket on the Serial Port Profile UUID.
 */
package com.dantsu.escposprinter.connection.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.util.UUID;

@SuppressLint("MissingPermission")
public class BluetoothConnection extends DeviceConnection {

    /** Serial Port Profile, the service Bluetooth receipt printers listen on. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private BluetoothSocket socket;

    public BluetoothConnection(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Needs BLUETOOTH_CONNECT (and BLUETOOTH_SCAN to cancel discovery) on Android 12+; a missing
     * permission is reported as a connection failure.
     */
    @Override
    public BluetoothConnection connect() throws EscPosConnectionException {
        if (isConnected()) {
            return this;
        }
        if (device == null) {
            throw new EscPosConnectionException("No Bluetooth device to connect to");
        }
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // A running discovery slows the connection down a lot.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
            socket.connect();
            outputStream = socket.getOutputStream();
        } catch (IOException | SecurityException e) {
            disconnect();
            throw new EscPosConnectionException("Unable to connect to the Bluetooth printer", e);
        }
        return this;
    }

    @Override
    public BluetoothConnection disconnect() {
        outputStream = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
        return this;
    }
}
