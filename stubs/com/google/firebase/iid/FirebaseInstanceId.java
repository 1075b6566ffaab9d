// Stand-in for Google's Firebase SDK (firebase-iid), which no registry here serves.
// getInstanceId() answers at once, through the real play-services-tasks Task, with an id and
// token made up once per process (no Firebase server is reached).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final InstanceIdResult result;

    private FirebaseInstanceId() {
        // A new id in each process; the SDK keeps its id across restarts.
        String id = UUID.randomUUID().toString();
        result = new InstanceIdResult(id, "token-" + id);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(result);
    }
}
