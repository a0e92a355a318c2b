package events;

import com.cometchat.pro.models.User;

/**
 * A participant joined the ongoing call; the call screen shows it.
 */
public class UserConnectedOrDisconnect {
    private final User user;

    public UserConnectedOrDisconnect(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
