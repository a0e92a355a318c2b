// Stand-in for com.google.firebase.database.ServerValue (Firebase Realtime Database, not served
// here). The placeholder is replaced by the writing time in milliseconds when a write is stored.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP =
            Collections.singletonMap(MemoryRepo.SERVER_VALUE_KEY, "timestamp");

    private ServerValue() {
    }
}
