/*
 * Stand-in for the ESC/POS printer library's printer size: the resolution, paper width and
 * characters per line of a printer, and the printable width in dots derived from them.
 */
package com.dantsu.escposprinter;

public class EscPosPrinterSize {

    public static final float INCH_TO_MM = 25.4f;

    protected final int printerDpi;
    protected final float printerWidthMM;
    protected final int printerNbrCharactersPerLine;
    protected final int printerWidthPx;

    public EscPosPrinterSize(int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) {
        this.printerDpi = printerDpi;
        this.printerWidthMM = printerWidthMM;
        this.printerNbrCharactersPerLine = printerNbrCharactersPerLine;
        // e.g. 48 mm at 203 dpi gives 384 dots.
        this.printerWidthPx = Math.round(printerWidthMM / INCH_TO_MM * printerDpi);
    }

    public int getPrinterDpi() {
        return printerDpi;
    }

    public float getPrinterWidthMM() {
        return printerWidthMM;
    }

    public int getPrinterNbrCharactersPerLine() {
        return printerNbrCharactersPerLine;
    }

    public int getPrinterWidthPx() {
        return printerWidthPx;
    }
}
