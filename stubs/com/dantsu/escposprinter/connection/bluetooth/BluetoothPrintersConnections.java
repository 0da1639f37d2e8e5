/*
 * Stand-in for the ESC/POS printer library's Bluetooth printer lookup: finds a printer among the
 * devices already paired with the phone.
 */
package com.dantsu.escposprinter.connection.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

@SuppressLint("MissingPermission")
public final class BluetoothPrintersConnections {

    private BluetoothPrintersConnections() {
    }

    /**
     * Returns a connection (not yet opened) to the first bonded device whose major device class
     * is IMAGING, or null when Bluetooth is missing or off, or no such device is paired.
     * Needs BLUETOOTH_CONNECT on Android 12+.
     */
    public static BluetoothConnection selectFirstPaired() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        if (bondedDevices == null) {
            return null;
        }
        for (BluetoothDevice device : bondedDevices) {
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            if (bluetoothClass != null
                    && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                return new BluetoothConnection(device);
            }
        }
        return null;
    }
}
