/*
 * Closes the rename dialog without saving when its negative button is tapped, reaching the dialog
 * through the show listener's adapter.
 */
package app.adapters2;

import android.view.View;

class EditNameCancelClickListener implements View.OnClickListener {
    final EditNameShowListener showListener;

    EditNameCancelClickListener(EditNameShowListener this_showListener) {
        showListener = this_showListener;
    }

    @Override
    public void onClick(View view) {
        showListener.adapter.editNameDialog.dismiss();
    }
}
