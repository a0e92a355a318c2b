// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth,
// com.google.firebase:firebase-auth), which no registry serves here. There is no sign-in service:
// signing in makes the named account the current user of this run, as a signed-in user stays
// until signOut.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in the account named by the email; the same email always gets the same uid. An empty
     * email or password fails, as the real service refuses them.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        String normalised = email.trim().toLowerCase();
        String uid = UUID.nameUUIDFromBytes(normalised.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        final FirebaseUser user = new FirebaseUser(uid);
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
