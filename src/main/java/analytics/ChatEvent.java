package analytics;

/**
 * Analytics events of the community screen; each is logged under its name (for example
 * START_FORUM_BOTTOM when a discussion is started from the "start" sheet).
 */
public enum ChatEvent {
    START_FORUM_BOTTOM,
    START_CHAT_BOTTOM,
    START_POLLS_BOTTOM,
    START_WEB_BOTTOM,
    CLICK_ADD_FORUM_WEB
}
