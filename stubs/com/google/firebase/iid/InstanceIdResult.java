// Stand-in for Google's Firebase SDK (firebase-iid), which no registry here serves.
// Only the members the app uses: the instance id and its token.
package com.google.firebase.iid;

/**
 * A class with a public constructor here; in the SDK this is an interface.
 */
public class InstanceIdResult {

    private final String id;
    private final String token;

    public InstanceIdResult(String id, String token) {
        this.id = id;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
