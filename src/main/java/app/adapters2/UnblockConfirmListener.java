/*
 * Handles the YES button of the unblock confirmation dialog built by MenuClickListener. It sends
 * the server unblock request through the adapter and, without waiting for that result, also
 * unblocks the same resident in CometChat.
 */
package app.adapters2;

import android.content.DialogInterface;
import android.os.Build;

import app.util.DoorUtilities;

import com.app.nobrokerhood.app.DoorAppController;
import com.cometchat.pro.core.CometChat;

class UnblockConfirmListener implements DialogInterface.OnClickListener {
    final MenuClickListener menuListener;

    UnblockConfirmListener(MenuClickListener menuClickListener) {
        this.menuListener = menuClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menuListener.adapter.unblockResident(DoorUtilities.getInstance().getSocietyId(DoorAppController.getInstance2()),
                DoorUtilities.getInstance().getUserId2(DoorAppController.getInstance2()),
                menuListener.resident.getId(), menuListener.resident);
        // CometChat unblocking is skipped below API 23 or when no CometChat user is logged in; the
        // server request above is sent either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CometChat.getLoggedInUser() != null) {
            MenuClickListener menuClickListener = menuListener;
            menuClickListener.adapter.unblockCometChatUser(menuClickListener.resident.getId(), menuListener.resident.getName());
        }
    }
}
