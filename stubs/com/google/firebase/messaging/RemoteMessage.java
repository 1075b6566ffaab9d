// Stand-in for Google's Firebase SDK (firebase-messaging), which no registry here serves.
// Only the members the app uses: the message's data map, handed in through the constructor.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        // The map as given, null included; the SDK's getData never returns null.
        return data;
    }
}
