package listeners;

import android.view.View;

import com.app.nobrokerhood.epoxy.drawer.GroupItemsModel;
import com.app.nobrokerhood.models.DrawerModel;

/**
 * Hears taps in the side drawer: a row (header, footer, group or plain row), one of a group's
 * items, and the action icon of the profile header.
 */
public interface DrawerActionListener {

    void onDrawerItemClick(View view, DrawerModel model);

    void onGroupItemClick(View view, GroupItemsModel item);

    void onHeaderActionIconClick(View view);
}
