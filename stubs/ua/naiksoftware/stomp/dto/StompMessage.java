// Stand-in for the StompProtocolAndroid library (ua.naiksoftware.stomp): one STOMP frame, that is
// a command, its headers (first occurrence of a name wins) and the body as the payload.
package ua.naiksoftware.stomp.dto;

import java.util.LinkedHashMap;
import java.util.Map;

public class StompMessage {
    private final String stompCommand;
    private final Map<String, String> headers;
    private final String payload;

    public StompMessage(String stompCommand, Map<String, String> headers, String payload) {
        this.stompCommand = stompCommand;
        this.headers = new LinkedHashMap<>(headers);
        this.payload = payload;
    }

    public String getStompCommand() {
        return stompCommand;
    }

    /**
     * Returns the value of the named header, or null when the frame does not have it.
     */
    public String findHeader(String name) {
        return headers.get(name);
    }

    public String getPayload() {
        return payload;
    }
}
