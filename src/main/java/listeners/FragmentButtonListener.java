package listeners;

/**
 * Told by a list inside a form (the company chips of the notify-gate forms) that the selection
 * changed, so the form re-checks its fields and recolours its submit button.
 */
public interface FragmentButtonListener {
    void enableButton();
}
