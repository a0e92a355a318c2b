/*
 * Keeps an EditText's text starting with "+91 " followed by the number typed or pasted. Each
 * setText call fires this watcher again, but every rewrite starts with "+91 ", so that second pass
 * changes nothing. The view passed in must be an EditText.
 */
package app.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class PhonePrefixWatcher implements TextWatcher {

    private View view;

    public PhonePrefixWatcher(View view) {
        super();
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // A lone "+" expands to the full prefix.
        if (s.toString().equalsIgnoreCase("+")) {
            ((EditText) view).setText("+91 ");
            Selection.setSelection(((EditText) view).getText(), ((EditText) view).getText().length());
        } else if (!s.toString().startsWith("+91 ")) {
            // With a space present, only the second token is kept. For example, "+9 12345" becomes
            // "+91 12345" and later tokens are dropped.
            String[] strArray = s.toString().split(" ");
            if (strArray != null && strArray.length >= 2) {
                ((EditText) view).setText("+91 " + strArray[1]);
            } else {
                // "+91" with its space deleted is restored to "+91 ".
                if (strArray.length == 0 || strArray[0].equalsIgnoreCase("+91 ") || strArray[0].equalsIgnoreCase("+91")) {
                    ((EditText) view).setText("+91 ");
                } else if (strArray[0].length() > 3) {
                    // A 10-character token without "+91" is treated as a full number and prefixed.
                    // Any other token longer than 3 characters resets the field to the bare
                    // prefix.
                    if (!strArray[0].contains("+91") && strArray[0].length() == 10) {
                        ((EditText) view).setText("+91 " + strArray[0]);
                        Selection.setSelection(((EditText) view).getText(), ((EditText) view).getText().length());
                    } else {
                        ((EditText) view).setText("+91 ");
                        Selection.setSelection(((EditText) view).getText(), ((EditText) view).getText().length());
                    }

                } else {
                    ((EditText) view).setText("+91 " + strArray[0]);
                }
            }
            // After the text is rewritten, the cursor is moved to the end.
            Selection.setSelection(((EditText) view).getText(), ((EditText) view).getText().length());
        }
    }
}
