// Stand-in for the StompProtocolAndroid library (ua.naiksoftware.stomp): writes and reads STOMP 1.2
// frames (COMMAND line, header lines, blank line, body, NUL), with the 1.2 header escapes.
package ua.naiksoftware.stomp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ua.naiksoftware.stomp.dto.StompMessage;

final class StompFrames {

    private StompFrames() {
    }

    /**
     * Builds the text of one frame. CONNECT and CONNECTED headers are written as is, the headers
     * of every other frame are escaped.
     */
    static String compile(String command, Map<String, String> headers, String body) {
        boolean escape = !isConnectCommand(command);
        StringBuilder sb = new StringBuilder(command).append('\n');
        for (Map.Entry<String, String> header : headers.entrySet()) {
            sb.append(escape ? escape(header.getKey()) : header.getKey())
                    .append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue())
                    .append('\n');
        }
        sb.append('\n');
        if (body != null) {
            sb.append(body);
        }
        return sb.append('\0').toString();
    }

    /**
     * Splits one WebSocket message into frames. End-of-line characters between frames are
     * heart-beats and are skipped, so a message that is only "\n" gives no frame.
     */
    static List<StompMessage> parseAll(String data) {
        List<StompMessage> frames = new ArrayList<>();
        int pos = 0;
        while (pos < data.length()) {
            char c = data.charAt(pos);
            if (c == '\n' || c == '\r') {
                pos++;
                continue;
            }
            int end = data.indexOf('\0', pos);
            if (end < 0) {
                end = data.length();
            }
            frames.add(parse(data.substring(pos, end)));
            pos = end + 1;
        }
        return frames;
    }

    /**
     * Parses one frame without its closing NUL.
     */
    static StompMessage parse(String frame) {
        Map<String, String> headers = new LinkedHashMap<>();
        int eol = frame.indexOf('\n');
        if (eol < 0) {
            return new StompMessage(stripCr(frame), headers, "");
        }
        String command = stripCr(frame.substring(0, eol));
        boolean unescape = !isConnectCommand(command);
        int pos = eol + 1;
        while (pos < frame.length()) {
            eol = frame.indexOf('\n', pos);
            if (eol < 0) {
                eol = frame.length();
            }
            String line = stripCr(frame.substring(pos, eol));
            pos = eol + 1;
            if (line.isEmpty()) {
                // The blank line ends the headers; the rest is the body.
                return new StompMessage(command, headers, pos <= frame.length() ? frame.substring(pos) : "");
            }
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon);
            String value = line.substring(colon + 1);
            if (unescape) {
                name = unescape(name);
                value = unescape(value);
            }
            // STOMP 1.2: when a header is repeated, only the first value counts.
            if (!headers.containsKey(name)) {
                headers.put(name, value);
            }
        }
        return new StompMessage(command, headers, "");
    }

    private static boolean isConnectCommand(String command) {
        return "CONNECT".equals(command) || "CONNECTED".equals(command);
    }

    private static String stripCr(String line) {
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                case ':': sb.append("\\c"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    static String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char next = s.charAt(++i);
            switch (next) {
                case '\\': sb.append('\\'); break;
                case 'r': sb.append('\r'); break;
                case 'n': sb.append('\n'); break;
                case 'c': sb.append(':'); break;
                // An undefined escape is kept as written.
                default: sb.append('\\').append(next);
            }
        }
        return sb.toString();
    }
}
