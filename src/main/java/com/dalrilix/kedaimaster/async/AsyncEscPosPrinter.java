package com.dalrilix.kedaimaster.async;

import com.dantsu.escposprinter.EscPosPrinterSize;
import com.dantsu.escposprinter.connection.DeviceConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * One print job for AsyncEscPosPrint: the printer connection, the printer size and the formatted
 * texts to print. It is also an EscPosPrinterSize, so an image can be sized for the printer with
 * PrinterTextParserImg before the text is added.
 */
public class AsyncEscPosPrinter extends EscPosPrinterSize {

    private DeviceConnection printerConnection;
    private final List<String> textsToPrint = new ArrayList<>();

    public AsyncEscPosPrinter(DeviceConnection printerConnection, int printerDpi, float printerWidthMM,
                              int printerNbrCharactersPerLine) {
        super(printerDpi, printerWidthMM, printerNbrCharactersPerLine);
        this.printerConnection = printerConnection;
    }

    public DeviceConnection getPrinterConnection() {
        return printerConnection;
    }

    // Only the print task sets it, when the job was made without a printer.
    void setPrinterConnection(DeviceConnection printerConnection) {
        this.printerConnection = printerConnection;
    }

    /**
     * Each text is printed on its own, in the order added, and each ends with a paper cut.
     * Returns this printer so the call can be returned directly.
     */
    public AsyncEscPosPrinter addTextToPrint(String textToPrint) {
        textsToPrint.add(textToPrint);
        return this;
    }

    public List<String> getTextsToPrint() {
        return textsToPrint;
    }
}
