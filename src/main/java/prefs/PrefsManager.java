package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.nobrokerhood.app.DoorAppController;
import com.google.gson.Gson;

import java.util.List;

/**
 * The app's settings store: one SharedPreferences file, read and written by key. Every call takes
 * the Context to reach it (the Application when that is null). Values are kept in their own type
 * (String, boolean, int, long, float); any other object is kept as its JSON text and read back
 * with getObject.
 */
public class PrefsManager {

    public static final String PREFS_NAME = "app_preferences";

    private static PrefsManager instance;

    private final Gson gson = new Gson();

    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    /** The preferences file, or null while no Context is known (before the Application starts). */
    private SharedPreferences prefs(Context context) {
        if (context instanceof android.content.ContextWrapper && ((android.content.ContextWrapper) context).getBaseContext() == null) {
            context = null; // a screen made with new to reuse its code (FirebaseChatManager.prefetchContacts): the app's file
        }
        Context base = context != null ? context.getApplicationContext() : null;
        if (base == null) {
            base = context != null ? context : DoorAppController.getInstance();
        }
        return base == null ? null : base.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor editor(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs == null) {
            throw new IllegalStateException("No context to store the preference in");
        }
        return prefs.edit();
    }

    /** Stores value under key in its own type; objects of other types are stored as JSON. */
    private void write(Context context, String key, Object value) {
        SharedPreferences.Editor editor = editor(context);
        if (value == null || value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, gson.toJson(value));
        }
        editor.apply();
    }

    /** Reads key in the type of defaultValue (a String when defaultValue is null). */
    @SuppressWarnings("unchecked")
    private <T> T read(Context context, String key, T defaultValue) {
        SharedPreferences prefs = prefs(context);
        if (prefs == null) {
            return defaultValue;
        }
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(prefs.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(prefs.getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Float) {
            return (T) Float.valueOf(prefs.getFloat(key, (Float) defaultValue));
        }
        return (T) prefs.getString(key, (String) defaultValue);
    }

    // ------------------------------------------------------------------ typed reads

    public String getString(Context context, String key, String defaultValue) {
        return read(context, key, defaultValue);
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return read(context, key, defaultValue);
    }

    public int getInt(Context context, String key, int defaultValue) {
        return read(context, key, defaultValue);
    }

    public String readString(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public boolean readBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }

    public String readPreferenceString(Context context, String key, String defaultValue) {
        return getString(context, key, defaultValue);
    }

    public boolean readPreferenceBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean(context, key, defaultValue);
    }

    /** Reads key in the type of defaultValue: boolean, int, long, float or String. */
    public <T> T readPreference(Context context, String key, T defaultValue) {
        return read(context, key, defaultValue);
    }

    public <T> T readPreferences(Context context, String key, T defaultValue) {
        return read(context, key, defaultValue);
    }

    /**
     * The object stored as JSON under key, as type; defaultJson is parsed when nothing is stored,
     * and a null defaultJson then gives null.
     */
    public <T> T getObject(Context context, String key, String defaultJson, Class<T> type) {
        String json = getString(context, key, defaultJson);
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    // ------------------------------------------------------------------ typed writes

    public void putString(Context context, String key, String value) {
        write(context, key, value);
    }

    public void putBoolean(Context context, String key, boolean value) {
        write(context, key, value);
    }

    public void putInt(Context context, String key, int value) {
        write(context, key, value);
    }

    public void putLong(Context context, String key, long value) {
        write(context, key, value);
    }

    public void putFloat(Context context, String key, float value) {
        write(context, key, value);
    }

    public void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public void saveBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public void setInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    // ------------------------------------------------------------------ writes of any type

    /** Stores value in its own type (String, Boolean, Integer, Long, Float) or else as JSON. */
    public void put(Context context, String key, Object value) {
        write(context, key, value);
    }

    public void putValue(Context context, String key, Object value) {
        write(context, key, value);
    }

    public void save(Context context, String key, Object value) {
        write(context, key, value);
    }

    public void saveValue(Context context, String key, Object value) {
        write(context, key, value);
    }

    public void savePreference(Context context, String key, Object value) {
        write(context, key, value);
    }

    public void savePreferences(Context context, String key, Object value) {
        write(context, key, value);
    }

    public void setPreference(Context context, String key, Object value) {
        write(context, key, value);
    }

    /** Stores the object as JSON; getObject reads it back. */
    public void putObject(Context context, String key, Object value) {
        editor(context).putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    public void saveObject(Context context, String key, Object value) {
        putObject(context, key, value);
    }

    /** Stores the list as a JSON array. */
    public void saveList(Context context, String key, List<?> list) {
        putObject(context, key, list);
    }

    public void remove(Context context, String key) {
        editor(context).remove(key).apply();
    }
}
