package callback;

import android.view.View;

/**
 * The click listener that data binding classes attach to their views: a click is passed on to the
 * binding with the number (sourceId) that tells the binding which of its views was clicked.
 */
public final class ClickListenerImpl implements View.OnClickListener {

    /** Implemented by the binding that owns the listener. */
    public interface ClickCallback {
        void onClick(int sourceId, View view);
    }

    private final ClickCallback callback;
    private final int sourceId;

    public ClickListenerImpl(ClickCallback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        callback.onClick(sourceId, view);
    }
}
