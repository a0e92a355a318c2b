/*
 * Wires the rename dialog's buttons once it is shown, and carries the field, error layout, member
 * id and list-row TextView that the save and cancel listeners need.
 */
package app.adapters2;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

class EditNameShowListener implements DialogInterface.OnShowListener {
    final FamilyMemberAdapter adapter;
    final EditText editText;
    final TextInputLayout layout;
    final String memberId;
    final TextView nameView;

    EditNameShowListener(
            FamilyMemberAdapter this_adapter,
            EditText this_editText,
            TextInputLayout this_layout,
            String this_memberId,
            TextView this_nameView
    ) {
        adapter = this_adapter;
        editText = this_editText;
        layout = this_layout;
        memberId = this_memberId;
        nameView = this_nameView;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

        // getButton only returns the buttons after the dialog is shown, which is why this runs in
        // onShow; replacing their click listeners bypasses the dialog's built-in dismiss, so it
        // closes only when a listener calls dismiss, letting a failed check keep it open.
        Button positive = adapter.editNameDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setOnClickListener(new EditNameSaveClickListener(this));

        Button negative = adapter.editNameDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setOnClickListener(new EditNameCancelClickListener(this));
    }

}
