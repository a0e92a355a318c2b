package app.mentions;

/**
 * Something that can be mentioned in a message, such as a member of the chat: the text that stands
 * for it in the message while it is written.
 */
public interface MentionItem {
    String getMentionName();
}
