/*
 * Handles taps in a resident's options popup: the block or unblock item opens a YES/NO dialog
 * naming the resident. Its YES button hands off to BlockConfirmListener or UnblockConfirmListener,
 * which read the adapter and resident fields kept here.
 */
package app.adapters2;

import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.ResidentByBlockApartmentResident;

class MenuClickListener implements PopupMenu.OnMenuItemClickListener {
    final ResidentListAdapter adapter;
    final ResidentByBlockApartmentResident resident;

    MenuClickListener(ResidentListAdapter residentListAdapter, ResidentByBlockApartmentResident residentByBlockApartmentResident) {
        this.adapter = residentListAdapter;
        this.resident = residentByBlockApartmentResident;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.blockUserMenuItem) {
            // Records the resident on the adapter before the dialog opens; NO has a null listener,
            // so it only dismisses the dialog.
            adapter.pendingResident = resident;
            new AlertDialog.Builder(adapter.activity)
                    .setMessage("Are you sure you want to block " + resident.getName() + "?")
                    .setPositiveButton("YES", new BlockConfirmListener(this)).setNegativeButton("NO", null).show();
            return true;
        } else if (id == R.id.unBlockUserMenuItem) {
            adapter.pendingResident = resident;
            new AlertDialog.Builder(adapter.activity)
                    .setMessage("Are you sure you want to unblock " + resident.getName() + "?")
                    .setPositiveButton("YES", new UnblockConfirmListener(this)).setNegativeButton("NO", null).show();
            return true;
        } else {
            // Returning false leaves any other menu item unhandled by this listener.
            return false;
        }
    }
}
