package mention;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts a space on each side of the mention tags ("@[userId:ID]") of a chat message where the tag
 * touches other text, so that the name that replaces the tag stands as its own word:
 * "hi@[userId:7]!" becomes "hi @[userId:7] !".
 */
public final class MentionFormatter {
    private static final Pattern MENTION = Pattern.compile("@\\[userId:[^\\]]+\\]");

    private MentionFormatter() {
    }

    public static String format(String message) {
        if (message == null) {
            return null;
        }
        Matcher matcher = MENTION.matcher(message);
        StringBuilder out = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            out.append(message, last, matcher.start());
            if (out.length() > 0 && !Character.isWhitespace(out.charAt(out.length() - 1))) {
                out.append(' ');
            }
            out.append(matcher.group());
            if (matcher.end() < message.length() && !Character.isWhitespace(message.charAt(matcher.end()))) {
                out.append(' ');
            }
            last = matcher.end();
        }
        out.append(message.substring(last));
        return out.toString();
    }
}
