package listeners;

import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser;

/**
 * Told of a person picked to join an amenity booking (from the family sheet or a suggestion).
 */
public interface UserSelectionListener {
    void selectedUser(SuggestedUser user);
}
