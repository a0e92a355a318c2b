package com.app.nobrokerhood.models;

/**
 * Switches of the chat and forum screens, read from the remote configuration "chatConfig" (or its
 * default, res/raw/default_chat_config.json) by DoorUtilities.getChatConfiguration. A switch
 * missing from the JSON is off.
 */
public class ChatConfiguration {
    private boolean enableAttachments;
    private boolean enableCommentDeleteFeature;
    private boolean enableDeleteButtonForAdmins;
    private boolean enableDirectChatFeature;
    private boolean enableEmoji;
    private boolean enableFormatting;
    private boolean enableForumTypingIndicator;
    private boolean enableGif;
    private boolean enableLike;
    private boolean enableMentionTagging;
    private boolean enableNotificationCheckOnReply;
    private boolean enablePostDeleteFeature;
    private boolean enableShare;
    private boolean enableTypingIndicator;
    /** Shown instead of the flats of a member who has left the society. */
    private String pastUserText;
    /** An extra tab of the community screen, a web page, when visible. */
    private ChatTile chatTile;

    public boolean isEnableAttachments() {
        return enableAttachments;
    }

    public boolean isEnableCommentDeleteFeature() {
        return enableCommentDeleteFeature;
    }

    public boolean isEnableDeleteButtonForAdmins() {
        return enableDeleteButtonForAdmins;
    }

    public boolean isEnableDirectChatFeature() {
        return enableDirectChatFeature;
    }

    public boolean isEnableEmoji() {
        return enableEmoji;
    }

    public boolean isEnableFormatting() {
        return enableFormatting;
    }

    public boolean isEnableForumTypingIndicator() {
        return enableForumTypingIndicator;
    }

    public boolean isEnableGif() {
        return enableGif;
    }

    public boolean isEnableLike() {
        return enableLike;
    }

    public boolean isEnableMentionTagging() {
        return enableMentionTagging;
    }

    public boolean isEnableNotificationCheckOnReply() {
        return enableNotificationCheckOnReply;
    }

    public boolean isEnablePostDeleteFeature() {
        return enablePostDeleteFeature;
    }

    public boolean isEnableShare() {
        return enableShare;
    }

    public boolean isEnableTypingIndicator() {
        return enableTypingIndicator;
    }

    public String getPastUserText() {
        return pastUserText;
    }

    public ChatTile getChatTile() {
        return chatTile;
    }

    /** The web tab: its title, its page and whether it is shown. */
    public static class ChatTile {
        private boolean visibility;
        private String title;
        private String url;

        public boolean isVisibility() {
            return visibility;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
