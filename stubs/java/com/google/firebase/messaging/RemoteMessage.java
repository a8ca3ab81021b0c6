// Stand-in for Firebase's RemoteMessage: a push message with its data payload.
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    /** Built by the sender (a test) from the data payload. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    /** The sender id; none here. */
    public String getFrom() {
        return null;
    }

    public Map<String, String> getData() {
        return data;
    }
}
