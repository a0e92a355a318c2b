package events;

import com.cometchat.pro.models.User;
import java.util.List;

/**
 * The participants of the ongoing call changed.
 */
public class UserListEvent {
    private final List<User> users;

    public UserListEvent(List<User> users) {
        this.users = users;
    }

    public List<User> getUsers() {
        return users;
    }
}
