package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database, a service that can't be had here: an in-memory tree
 * for this process (one per running Application). setValue stores a copy of the value at its path
 * and calls the listeners of that path, of its parents and of its children on the main looper;
 * addValueEventListener delivers the current value first, and removeEventListener stops the
 * calls. Offline, values are still stored but no listener is called; going online again delivers
 * the current values.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static Application owner;

    private final Map<String, Object> tree = new LinkedHashMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean online = true;

    public static synchronized FirebaseDatabase getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || owner != application) {
            instance = new FirebaseDatabase();
            owner = application;
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, String.join("/", segments(path)));
    }

    public synchronized void goOnline() {
        if (online) return;
        online = true;
        for (Map.Entry<String, List<ValueEventListener>> entry : listeners.entrySet()) {
            for (ValueEventListener listener : entry.getValue()) deliver(entry.getKey(), listener);
        }
    }

    public synchronized void goOffline() {
        online = false;
    }

    synchronized void setValue(String path, Object value) {
        String[] keys = segments(path);
        Map<String, Object> node = tree;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null) return;
                child = new LinkedHashMap<String, Object>();
                node.put(keys[i], child);
            }
            node = asMap(child);
        }
        if (value == null) node.remove(keys[keys.length - 1]);
        else node.put(keys[keys.length - 1], copy(value));
        if (!online) return;
        for (Map.Entry<String, List<ValueEventListener>> entry : listeners.entrySet()) {
            String listened = entry.getKey();
            if (listened.equals(path) || path.startsWith(listened + "/") || listened.startsWith(path + "/")) {
                for (ValueEventListener listener : entry.getValue()) deliver(listened, listener);
            }
        }
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        listeners.computeIfAbsent(path, k -> new ArrayList<>()).add(listener);
        deliver(path, listener);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        List<ValueEventListener> listening = listeners.get(path);
        if (listening != null) listening.remove(listener);
    }

    private void deliver(String path, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(copy(valueAt(segments(path))));
        mainHandler.post(() -> listener.onDataChange(snapshot));
    }

    private Object valueAt(String[] keys) {
        Object node = tree;
        for (String key : keys) {
            if (node instanceof Map) node = ((Map<?, ?>) node).get(key);
            else if (node instanceof List && key.matches("\\d+") && Integer.parseInt(key) < ((List<?>) node).size())
                node = ((List<?>) node).get(Integer.parseInt(key));
            else return null;
        }
        return node;
    }

    private static String[] segments(String path) {
        return path.replaceAll("^/+|/+$", "").split("/+");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) list.add(copy(item));
            return list;
        }
        return value;
    }
}
