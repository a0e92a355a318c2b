/*
 * Validates the edited name when the rename dialog's positive button is tapped and, if it passes,
 * sends it to the server and closes the dialog. It reads the text field, error layout, member id
 * and row TextView from the show listener, and reads and writes the adapter's nameValid and
 * focusedView.
 */
package app.adapters2;

import android.text.TextUtils;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class EditNameSaveClickListener implements View.OnClickListener {
    final EditNameShowListener showListener;

    EditNameSaveClickListener(EditNameShowListener this_showListener) {
        showListener = this_showListener;
    }

    @Override
    public void onClick(View view) {

        // Allows only ASCII letters and whitespace, checked after trimming, so "Mary Ann" passes
        // while "Ann2" or "O'Neil" fails.
        String alphaChars = "^[a-zA-Z\\s]*$";
        Pattern alphaPattern = Pattern.compile(alphaChars);
        Matcher match = alphaPattern
                .matcher(showListener.editText.getText().toString().trim());

        if (TextUtils.isEmpty(showListener.editText.getText().toString().trim())) {
            showListener.adapter.focusedView = showListener.editText;
            showListener.adapter.nameValid = false;
            showListener.layout.setError("Enter Name");
            showListener.adapter.addNameValidator(showListener.editText, showListener.layout);
        } else if (!match.matches()) {
            showListener.adapter.focusedView = showListener.editText;
            showListener.adapter.nameValid = false;
            showListener.layout.setError("Please enter alphabets only");
            showListener.adapter.addNameValidator(showListener.editText, showListener.layout);
        }
        // nameValid is reset to false when the dialog opens and only the TextWatcher sets it true,
        // so an untouched valid name still reaches the save because focusedView is null; after a
        // failed check focusedView is set, so the dialog stays open until typing makes the name
        // valid.
        if (!showListener.adapter.nameValid) {
            if (showListener.adapter.focusedView != null) {
                showListener.adapter.focusedView.requestFocus();
                return;
            }
        }

        if (showListener.adapter.focusedView != null) {
            showListener.adapter.focusedView.clearFocus();
        }
        showListener.adapter.updateName(
                showListener.memberId,
                showListener.editText.getText().toString().trim(), 
                showListener.nameView);
        // The dialog closes as soon as the request is queued, without waiting for the server's
        // reply.
        showListener.adapter.editNameDialog.dismiss();
    }
}
