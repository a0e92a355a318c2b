package listeners;

import android.view.View;

/** Hears a tap on a button that names its action (the optional button of a home grid heading). */
public interface ActionHandler {

    void onAction(View view, String action);
}
