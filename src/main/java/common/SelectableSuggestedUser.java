package common;

import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser;

/**
 * A user offered for picking (for example a recently added guest of an amenity booking) and
 * whether it is checked in the list.
 */
public class SelectableSuggestedUser {
    private final SuggestedUser suggested;
    private boolean checked;

    public SelectableSuggestedUser(SuggestedUser suggested, boolean checked) {
        this.suggested = suggested;
        this.checked = checked;
    }

    public SuggestedUser getSuggested() {
        return suggested;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
