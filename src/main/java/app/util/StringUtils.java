package app.util;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * Text helpers of the amenity and class screens: names as shown on cards and lists of names.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * A name as shown on a card: trimmed, runs of spaces made one, and each word starting with a
     * capital ("swimming  pool" gives "Swimming Pool"). Null gives "".
     */
    public static String formatName(String name) {
        if (name == null) {
            return "";
        }
        String[] words = name.trim().split("\\s+");
        StringBuilder out = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(word.substring(0, 1).toUpperCase(Locale.ENGLISH)).append(word.substring(1));
        }
        return out.toString();
    }

    /**
     * The names joined with ", ", empty entries left out ("Ravi", "", "Anu" gives "Ravi, Anu").
     * A null or empty list gives "".
     */
    public static String join(List<String> names) {
        if (names == null || names.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (String name : names) {
            if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(", ");
            }
            out.append(name.trim());
        }
        return out.toString();
    }

    /** The text itself, or "" for null. */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
