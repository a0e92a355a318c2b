package com.app.nobrokerhood.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.mentions.MentionItem;
import tokens.QueryToken;

/**
 * A member of a chat thread who can be mentioned in it: the member's chat id, name and picture.
 * In the message the mention stands for the member's name.
 */
public class UsersMentionModel implements MentionItem {
    private final String userId;
    private final String userName;
    private final String userProfileUrl;

    public UsersMentionModel(String userId, String userName, String userProfileUrl) {
        this.userId = userId;
        this.userName = userName;
        this.userProfileUrl = userProfileUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserProfileUrl() {
        return userProfileUrl;
    }

    @Override
    public String getMentionName() {
        return userName;
    }

    /**
     * Finds the members a query may mean: those with a word of their name starting with the
     * query's text, ignoring case; an empty query ("@" alone) means everyone.
     */
    public static class NamesMentionModelLoader {
        private final List<UsersMentionModel> members;

        public NamesMentionModelLoader(List<UsersMentionModel> members) {
            this.members = members;
        }

        public List<UsersMentionModel> getSuggestions(QueryToken token) {
            String query = token.getKeywords().trim().toLowerCase(Locale.getDefault());
            List<UsersMentionModel> result = new ArrayList<>();
            for (UsersMentionModel member : members) {
                String name = member.getUserName() == null ? "" : member.getUserName().toLowerCase(Locale.getDefault());
                if (query.isEmpty() || name.startsWith(query) || name.contains(" " + query)) {
                    result.add(member);
                }
            }
            return result;
        }
    }
}
