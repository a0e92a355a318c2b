/*
 * Each pattern matches one delimiter, a run free of that delimiter (possibly empty), then the
 * closing delimiter.
 */
package app.util;

import java.util.regex.Pattern;

public class MarkdownPatterns {
    public static final Pattern BOLD_PATTERN = Pattern.compile("\\*([^\\*]*)\\*");
    public static final Pattern ITALIC_PATTERN = Pattern.compile("\\_([^\\_]*)\\_");
    public static final Pattern STRIKETHROUGH_PATTERN = Pattern.compile("\\~([^\\~]*)\\~");
    public static final Pattern CODE_PATTERN = Pattern.compile("\\`([^\\`]*)\\`");
}
