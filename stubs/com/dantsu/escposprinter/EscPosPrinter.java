/*
 * Stand-in for the ESC/POS printer library's printer: turns formatted text into ESC/POS commands
 * and sends them through a connection that is already open.
 *
 * Formatted text, one printed line per "\n":
 *   [L] [C] [R]      start a left, centred or right aligned column. A line with one column is
 *                    aligned by the printer; a line with several is laid out in one line of
 *                    printerNbrCharactersPerLine characters (left part first, right part against
 *                    the right edge, centre part in the middle).
 *   <b>..</b>        bold
 *   <u>..</u>        underline
 *   <img>HEX</img>   raster image from PrinterTextParserImg, alone on its line.
 * Text is sent in windows-1252; characters it can't encode print as '?'.
 */
package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EscPosPrinter extends EscPosPrinterSize {

    private static final Charset CHARSET = Charset.forName("windows-1252");

    private static final byte[] INIT = {0x1B, 0x40};               // ESC @
    private static final byte[] FEED_PAPER = {0x1B, 0x64, 0x03};   // ESC d 3
    private static final byte[] CUT_PAPER = {0x1D, 0x56, 0x01};    // GS V 1
    private static final byte LF = 0x0A;

    private static final Pattern COLUMN_TAG = Pattern.compile("\\[([LCR])]");
    private static final Pattern STYLE_TAG = Pattern.compile("</?[bu]>");
    private static final Pattern IMAGE = Pattern.compile("^\\s*<img>([0-9A-Fa-f]*)</img>\\s*$");

    private final DeviceConnection printerConnection;

    public EscPosPrinter(DeviceConnection printerConnection, int printerDpi, float printerWidthMM,
                         int printerNbrCharactersPerLine) {
        super(printerDpi, printerWidthMM, printerNbrCharactersPerLine);
        this.printerConnection = printerConnection;
    }

    /**
     * Prints the formatted text, feeds the paper and cuts it. The connection must be open.
     *
     * @throws IllegalArgumentException when an <img> tag holds a broken hexadecimal string
     */
    public EscPosPrinter printFormattedText(String text) throws EscPosConnectionException {
        if (printerConnection == null || !printerConnection.isConnected()) {
            throw new EscPosConnectionException("Printer is not connected");
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(INIT, 0, INIT.length);

        String[] lines = text.split("\n", -1);
        // A final "\n" ends the last line, it doesn't start an empty one.
        int lineCount = text.endsWith("\n") ? lines.length - 1 : lines.length;
        for (int i = 0; i < lineCount; i++) {
            writeLine(out, lines[i]);
        }

        out.write(FEED_PAPER, 0, FEED_PAPER.length);
        out.write(CUT_PAPER, 0, CUT_PAPER.length);

        printerConnection.write(out.toByteArray());
        return this;
    }

    private void writeLine(ByteArrayOutputStream out, String line) {
        List<Column> columns = splitColumns(line);

        if (columns.isEmpty()) {
            out.write(LF);
            return;
        }

        if (columns.size() == 1) {
            Column column = columns.get(0);
            writeAlignment(out, column.align);
            Matcher image = IMAGE.matcher(column.content);
            if (image.matches()) {
                // The raster command advances the paper itself, no line feed after it.
                byte[] imageBytes = PrinterTextParserImg.hexadecimalStringToBytes(image.group(1));
                out.write(imageBytes, 0, imageBytes.length);
                return;
            }
            writeStyledText(out, column.content);
            out.write(LF);
            return;
        }

        StringBuilder left = new StringBuilder();
        StringBuilder center = new StringBuilder();
        StringBuilder right = new StringBuilder();
        for (Column column : columns) {
            if (column.align == 'C') {
                center.append(column.content);
            } else if (column.align == 'R') {
                right.append(column.content);
            } else {
                left.append(column.content);
            }
        }
        int leftLength = visibleLength(left);
        int centerLength = visibleLength(center);
        int rightLength = visibleLength(right);

        int spacesBeforeCenter = 0;
        if (centerLength > 0) {
            spacesBeforeCenter = Math.max(leftLength > 0 ? 1 : 0,
                    (printerNbrCharactersPerLine - centerLength) / 2 - leftLength);
        }
        int used = leftLength + spacesBeforeCenter + centerLength;
        // When the parts don't fit, one space keeps them apart and the printer wraps the rest.
        int spacesBeforeRight = rightLength > 0
                ? Math.max(used > 0 ? 1 : 0, printerNbrCharactersPerLine - used - rightLength)
                : 0;

        writeAlignment(out, 'L');
        writeStyledText(out, left.toString());
        writeSpaces(out, spacesBeforeCenter);
        writeStyledText(out, center.toString());
        writeSpaces(out, spacesBeforeRight);
        writeStyledText(out, right.toString());
        out.write(LF);
    }

    /** Text before the first tag is a left column; a line with no tag and no text has none. */
    private static List<Column> splitColumns(String line) {
        List<Column> columns = new ArrayList<>();
        Matcher tag = COLUMN_TAG.matcher(line);
        char align = 'L';
        int start = 0;
        boolean tagged = false;
        while (tag.find()) {
            String content = line.substring(start, tag.start());
            if (tagged || !content.isEmpty()) {
                columns.add(new Column(align, content));
            }
            align = tag.group(1).charAt(0);
            start = tag.end();
            tagged = true;
        }
        String content = line.substring(start);
        if (tagged || !content.isEmpty()) {
            columns.add(new Column(align, content));
        }
        return columns;
    }

    private static int visibleLength(CharSequence text) {
        return STYLE_TAG.matcher(text).replaceAll("").length();
    }

    private static void writeAlignment(ByteArrayOutputStream out, char align) {
        int n = align == 'C' ? 1 : align == 'R' ? 2 : 0;
        out.write(0x1B);    // ESC a n
        out.write(0x61);
        out.write(n);
    }

    /** <b> and </b> switch bold (ESC E n), <u> and </u> underline (ESC - n). */
    private static void writeStyledText(ByteArrayOutputStream out, String text) {
        Matcher tag = STYLE_TAG.matcher(text);
        int start = 0;
        while (tag.find()) {
            writeText(out, text.substring(start, tag.start()));
            String name = tag.group();
            boolean on = !name.startsWith("</");
            out.write(0x1B);
            out.write(name.contains("b") ? 0x45 : 0x2D);
            out.write(on ? 1 : 0);
            start = tag.end();
        }
        writeText(out, text.substring(start));
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(CHARSET);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeSpaces(ByteArrayOutputStream out, int count) {
        for (int i = 0; i < count; i++) {
            out.write(' ');
        }
    }

    private static final class Column {
        final char align;
        final String content;

        Column(char align, String content) {
            this.align = align;
            this.content = content;
        }
    }
}
