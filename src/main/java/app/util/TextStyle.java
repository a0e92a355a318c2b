/*
 * Lists four text styles with capitalized labels; toString returns the constant name, such as
 * BOLD, not the label.
 */
package app.util;

public enum  TextStyle {
    BOLD            ("Bold"),
    ITALIC          ("Italic"),
    STRIKETHROUGH   ("Strikethrough"),
    MONOSPACE       ("Monospace");

    public String label;
    TextStyle(String displayText) { this.label = displayText; }

    @Override
    public String toString() {
        return super.toString();
    }
}
