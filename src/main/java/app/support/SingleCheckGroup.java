/*
 * Makes RadioButtons that need not share a RadioGroup act as one group: checking any button
 * unchecks all the others, and each change is first passed to an optional listener.
 */
package app.support;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SingleCheckGroup implements CompoundButton.OnCheckedChangeListener{
    private List<RadioButton> buttons = new ArrayList<>();

    private CompoundButton.OnCheckedChangeListener listener;

    public SingleCheckGroup() {
    }

    private void attachListeners() {
        for(RadioButton button : buttons){
            // This replaces any listener already set on the button.
            button.setOnCheckedChangeListener(this);
        }
    }

    public void addButtons(RadioButton... buttons){
        this.buttons.addAll(Arrays.asList(buttons));
        attachListeners();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if(listener != null) {
            listener.onCheckedChanged(buttonView, isChecked);
        }

        if(isChecked){
            for(RadioButton otherButton : buttons){
                if(otherButton!=buttonView){
                    // Each button unchecked here calls back into this method with isChecked false,
                    // which unchecks nothing further, so the loop does not recurse.
                    otherButton.setChecked(false);
                }
            }
        }

    }

}
