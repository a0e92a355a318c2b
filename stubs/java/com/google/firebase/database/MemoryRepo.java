// Part of the stand-in for Firebase Realtime Database (not served here): the tree kept in memory
// for the run, and the listeners on it. Every write replaces the changed branch with new maps, so
// a snapshot once handed out never changes; listeners are told on the main thread, as the real
// client does, after the write is stored.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

/**
 * No server, security rules or network stand behind this tree: a write that passes the key and
 * value checks is stored at once and never refused, and no listener here is ever sent onCancelled,
 * which the real client calls when the server denies a read.
 */
final class MemoryRepo {

    static final String SERVER_VALUE_KEY = ".sv";

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private Handler mainHandler;

    private final Random random = new Random();
    private long lastPushTime = -1;
    private final int[] lastPushRandom = new int[12];

    // ---- paths ----

    /** "a//b/" -> "a/b"; every key is checked. The root is "". */
    static String normalise(String path) {
        StringBuilder out = new StringBuilder();
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            checkKey(key);
            if (out.length() > 0) {
                out.append('/');
            }
            out.append(key);
        }
        return out.toString();
    }

    static void checkKey(String key) {
        if (key.isEmpty()) {
            throw new DatabaseException("Invalid key: key must not be empty");
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 32 || c == 127) {
                throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
            }
        }
    }

    static String join(String parent, String relative) {
        String rel = normalise(relative);
        if (parent.isEmpty()) {
            return rel;
        }
        return rel.isEmpty() ? parent : parent + "/" + rel;
    }

    static List<String> segments(String path) {
        return path.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(path.split("/"));
    }

    static Object nodeAt(Object node, List<String> segments) {
        for (String key : segments) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    // ---- data ----

    synchronized Object read(String path) {
        return nodeAt(root, segments(path));
    }

    /** A new key under which children sort in the order they were made. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        char[] time = new char[8];
        long t = now;
        for (int i = 7; i >= 0; i--) {
            time[i] = PUSH_CHARS.charAt((int) (t % 64));
            t /= 64;
        }
        if (now != lastPushTime) {
            for (int i = 0; i < 12; i++) {
                lastPushRandom[i] = random.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastPushRandom[i] == 63) {
                lastPushRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastPushRandom[i]++;
            }
        }
        lastPushTime = now;
        StringBuilder key = new StringBuilder(20).append(time);
        for (int r : lastPushRandom) {
            key.append(PUSH_CHARS.charAt(r));
        }
        return key.toString();
    }

    /** Stores each node (already converted) at its absolute path, all at once, then tells listeners. */
    void write(Map<String, Object> nodesByPath) {
        List<Runnable> deliveries = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Object> e : nodesByPath.entrySet()) {
                root = setAt(root, segments(e.getKey()), 0, e.getValue());
            }
            for (Registration r : registrations) {
                boolean touched = false;
                for (String path : nodesByPath.keySet()) {
                    if (related(path, r.query.path)) {
                        touched = true;
                        break;
                    }
                }
                if (touched) {
                    Object view = r.query.view(nodeAt(root, segments(r.query.path)));
                    Runnable delivery = r.changeTo(view);
                    if (delivery != null) {
                        deliveries.add(delivery);
                    }
                }
            }
        }
        for (Runnable delivery : deliveries) {
            post(delivery);
        }
    }

    private static Object setAt(Object node, List<String> segments, int index, Object value) {
        if (index == segments.size()) {
            return value;
        }
        TreeMap<String, Object> copy = NodeValues.newMap();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) e.getKey(), e.getValue());
            }
        }
        String key = segments.get(index);
        Object child = setAt(copy.get(key), segments, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    // ---- listeners ----

    void register(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
        if (valueListener == null && childListener == null) {
            // Nothing can be told to a null listener, so it is not kept.
            return;
        }
        Registration r = new Registration(query, valueListener, childListener, once);
        Runnable delivery;
        synchronized (this) {
            delivery = r.changeTo(query.view(nodeAt(root, segments(query.path))));
            if (!once) {
                registrations.add(r);
            }
        }
        if (delivery == null) {
            // A child listener on an empty location hears nothing until a child appears.
            return;
        }
        post(delivery);
    }

    synchronized void unregister(String path, Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.query.path.equals(path) && (r.valueListener == listener || r.childListener == listener)) {
                r.active = false;
                registrations.remove(i);
            }
        }
    }

    private void post(Runnable runnable) {
        Handler handler;
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        handler.post(runnable);
    }

    /** One listener on one query, with the view it was last told about. */
    private static final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        volatile boolean active = true;
        private Object last;
        private boolean told;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }

        /** The events that take the listener from the last view to this one, or null for none. */
        Runnable changeTo(Object view) {
            final DatabaseReference ref = query.getRef();
            if (valueListener != null) {
                if (told && Objects.equals(last, view)) {
                    return null;
                }
                told = true;
                last = view;
                final DataSnapshot snapshot = new DataSnapshot(ref, view);
                return new Runnable() {
                    @Override
                    public void run() {
                        if (active) {
                            if (once) {
                                active = false;
                            }
                            valueListener.onDataChange(snapshot);
                        }
                    }
                };
            }
            Map<String, Object> before = children(last);
            Map<String, Object> after = children(view);
            last = view;
            final List<Runnable> events = new ArrayList<>();
            for (Map.Entry<String, Object> e : before.entrySet()) {
                if (!after.containsKey(e.getKey())) {
                    final DataSnapshot removed = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildRemoved(removed);
                        }
                    });
                }
            }
            List<String> beforeKeys = new ArrayList<>(before.keySet());
            List<Runnable> moved = new ArrayList<>();
            List<Runnable> changed = new ArrayList<>();
            String previous = null;
            for (Map.Entry<String, Object> e : after.entrySet()) {
                final String prev = previous;
                final DataSnapshot child = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                previous = e.getKey();
                if (!before.containsKey(e.getKey())) {
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildAdded(child, prev);
                        }
                    });
                } else if (!Objects.equals(before.get(e.getKey()), e.getValue())) {
                    int at = beforeKeys.indexOf(e.getKey());
                    String prevBefore = at > 0 ? beforeKeys.get(at - 1) : null;
                    if (!Objects.equals(prevBefore, prev)) {
                        moved.add(new Runnable() {
                            @Override
                            public void run() {
                                childListener.onChildMoved(child, prev);
                            }
                        });
                    }
                    changed.add(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildChanged(child, prev);
                        }
                    });
                }
            }
            events.addAll(moved);
            events.addAll(changed);
            if (events.isEmpty()) {
                return null;
            }
            return new Runnable() {
                @Override
                public void run() {
                    for (Runnable event : events) {
                        if (!active) {
                            return;
                        }
                        event.run();
                    }
                }
            };
        }

        @SuppressWarnings("unchecked")
        private static Map<String, Object> children(Object view) {
            if (view instanceof Map) {
                return (Map<String, Object>) view;
            }
            return new LinkedHashMap<>();
        }
    }
}
