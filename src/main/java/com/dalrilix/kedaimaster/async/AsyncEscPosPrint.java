package com.dalrilix.kedaimaster.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

/**
 * Prints an AsyncEscPosPrinter job off the main thread: opens the printer connection, prints every
 * text of the job, then closes the connection. The result comes back on the main thread through
 * OnPrintFinished: onSuccess once every text was sent, otherwise onError with one of the FINISH_
 * codes below.
 */
@SuppressWarnings("deprecation")
public class AsyncEscPosPrint extends AsyncTask<AsyncEscPosPrinter, Void, AsyncEscPosPrint.PrinterStatus> {

    private static final String TAG = "AsyncEscPosPrint";

    public static final int FINISH_SUCCESS = 1;
    // No printer connection given and none found.
    public static final int FINISH_NO_PRINTER = 2;
    // The printer could not be connected, or the connection broke while sending.
    public static final int FINISH_PRINTER_DISCONNECTED = 3;
    // The text could not be turned into printer commands (e.g. a broken <img> tag).
    public static final int FINISH_PRINT_ERROR = 4;

    private final OnPrintFinished onPrintFinished;

    /**
     * The context is the screen starting the print. It is not kept, so a screen closed during a
     * slow print is not held in memory; the listener still gets the result.
     */
    public AsyncEscPosPrint(Context context, OnPrintFinished onPrintFinished) {
        this.onPrintFinished = onPrintFinished;
    }

    @Override
    protected PrinterStatus doInBackground(AsyncEscPosPrinter... printersData) {
        if (printersData.length == 0 || printersData[0] == null) {
            return new PrinterStatus(null, FINISH_NO_PRINTER);
        }

        AsyncEscPosPrinter printerData = printersData[0];
        DeviceConnection connection = printerData.getPrinterConnection();
        if (connection == null) {
            return new PrinterStatus(printerData, FINISH_NO_PRINTER);
        }

        try {
            connection.connect();
        } catch (EscPosConnectionException e) {
            Log.e(TAG, "Printer tidak bisa dihubungkan: " + e.getMessage(), e);
            return new PrinterStatus(printerData, FINISH_PRINTER_DISCONNECTED);
        }

        try {
            EscPosPrinter printer = new EscPosPrinter(connection,
                    printerData.getPrinterDpi(),
                    printerData.getPrinterWidthMM(),
                    printerData.getPrinterNbrCharactersPerLine());
            for (String text : printerData.getTextsToPrint()) {
                printer.printFormattedText(text);
            }
            return new PrinterStatus(printerData, FINISH_SUCCESS);
        } catch (EscPosConnectionException e) {
            Log.e(TAG, "Koneksi printer terputus: " + e.getMessage(), e);
            return new PrinterStatus(printerData, FINISH_PRINTER_DISCONNECTED);
        } catch (RuntimeException e) {
            Log.e(TAG, "Gagal menyiapkan data print: " + e.getMessage(), e);
            return new PrinterStatus(printerData, FINISH_PRINT_ERROR);
        } finally {
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(PrinterStatus printerStatus) {
        if (onPrintFinished == null) {
            return;
        }
        if (printerStatus.code == FINISH_SUCCESS) {
            onPrintFinished.onSuccess(printerStatus.printer);
        } else {
            onPrintFinished.onError(printerStatus.printer, printerStatus.code);
        }
    }

    /** Result of one print job, handed from the background thread to onPostExecute. */
    public static class PrinterStatus {
        final AsyncEscPosPrinter printer;
        final int code;

        PrinterStatus(AsyncEscPosPrinter printer, int code) {
            this.printer = printer;
            this.code = code;
        }
    }

    /** Called on the main thread when the print job ends. */
    public interface OnPrintFinished {
        void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException);

        void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter);
    }
}
