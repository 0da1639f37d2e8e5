package com.dalrilix.kedaimaster.async;

import android.content.Context;
import android.util.Log;

import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;

/**
 * AsyncEscPosPrint for Bluetooth printers. A job made without a printer connection prints on the
 * first paired Bluetooth printer; when there is none the listener gets FINISH_NO_PRINTER. Needs
 * BLUETOOTH_CONNECT and BLUETOOTH_SCAN on Android 12+, which the callers check first.
 */
public class AsyncBluetoothEscPosPrint extends AsyncEscPosPrint {

    private static final String TAG = "AsyncBluetoothEscPos";

    public AsyncBluetoothEscPosPrint(Context context, OnPrintFinished onPrintFinished) {
        super(context, onPrintFinished);
    }

    @Override
    protected PrinterStatus doInBackground(AsyncEscPosPrinter... printersData) {
        if (printersData.length > 0 && printersData[0] != null
                && printersData[0].getPrinterConnection() == null) {
            AsyncEscPosPrinter printerData = printersData[0];
            BluetoothConnection firstPaired = null;
            try {
                firstPaired = BluetoothPrintersConnections.selectFirstPaired();
            } catch (SecurityException e) {
                Log.e(TAG, "Izin Bluetooth belum diberikan: " + e.getMessage(), e);
            }
            if (firstPaired == null) {
                return new PrinterStatus(printerData, FINISH_NO_PRINTER);
            }
            printerData.setPrinterConnection(firstPaired);
        }
        // The parent opens the Bluetooth socket before printing and closes it afterwards.
        return super.doInBackground(printersData);
    }
}
