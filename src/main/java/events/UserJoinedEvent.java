package events;

import com.cometchat.pro.models.User;

/**
 * The other participant joined the ongoing call and the call clock restarted.
 */
public class UserJoinedEvent extends UserConnectedOrDisconnect {
    public UserJoinedEvent(User user) {
        super(user);
    }
}
