package text;

import android.text.TextUtils;

/**
 * Tidies text typed by people or taken from the phone's contacts before it is sent to the server.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * A person's name as the gate shows it: surrounding blanks removed, inner runs of blanks made
     * one space and each word starting with a capital letter ("  asha   rao " gives "Asha Rao").
     * Null or empty text is returned as it is.
     */
    public static String formatName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        StringBuilder out = new StringBuilder();
        for (String word : name.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }
}
