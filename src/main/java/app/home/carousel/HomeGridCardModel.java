/*
 * Describes one full-width HomeCarouselCard for an Epoxy list, carrying a HomeViewModel, a card
 * listener and a HomeGridItem. Each fluent setter rejects null, marks its bit in assignedFields
 * and stores the value, and addTo refuses the model unless all three were set. Binding copies the
 * values into the view, all at once or, when a previous HomeGridCardModel is given, only those
 * that changed. equals and hashCode over the same values let Epoxy decide when a rebind is needed,
 * and nothing beyond the optional bound callback runs on the view after binding.
 */
package app.home.carousel;

import android.view.ViewGroup;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.app.nobrokerhood.models.HomeGridItem;
import com.app.nobrokerhood.viewmodels.HomeViewModel;

import java.util.BitSet;

public class HomeGridCardModel extends EpoxyModel<HomeCarouselCard> implements GeneratedModel<HomeCarouselCard> {
    /**
     * Run after each bind in handlePostBind; equals and hashCode only look at whether it is null.
     */
    private OnModelBoundListener<HomeGridCardModel, HomeCarouselCard> boundCallback;
    // Bits 0 (viewModel), 1 (listener) and 2 (item) mark required attributes that have been set
    private final BitSet assignedFields = new BitSet(3);
    private HomeViewModel viewModel;
    private HomeCarouselCard.CardListener listener;
    private HomeGridItem item;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
        // Checked in the order listener, view model, item after the model is handed to the
        // controller; a model given only setViewModel and setItem fails with the setListener
        // message.
        if (!assignedFields.get(1)) {
            throw new IllegalStateException("A value is required for setListener");
        }
        if (!assignedFields.get(0)) {
            throw new IllegalStateException("A value is required for setViewModel");
        }
        if (!assignedFields.get(2)) {
            throw new IllegalStateException("A value is required for setItem");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HomeGridCardModel)) {
            return false;
        }
        // super.equals compares Epoxy's own model state such as the id before the card attributes
        // below.
        if (!super.equals(o)) {
            return false;
        }
        HomeGridCardModel that = (HomeGridCardModel) o;
        // Callbacks are compared by presence only, so two models with different non-null callbacks
        // still count as equal.
        if ((boundCallback == null) != (that.boundCallback == null)) {
            return false;
        }
        if (viewModel != null ? !viewModel.equals(that.viewModel) : that.viewModel != null) {
            return false;
        }
        if (listener != null ? !listener.equals(that.listener) : that.listener != null) {
            return false;
        }
        if (item != null ? !item.equals(that.item) : that.item != null) {
            return false;
        }
        return true;
    }

    @Override
    protected int getDefaultLayout() {
        // The view comes from buildView, so there is no layout resource to return.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Takes every span so the card fills a whole row; in a 2-span grid this returns 2.
        return totalSpanCount;
    }

    @Override
    protected int getViewType() {
        // Fixed at 0 because getDefaultLayout has no layout id to offer.
        return 0;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundCallback != null ? 1 : 0);
        // These three zero terms carry no field value; each only multiplies the running result by
        // 31.
        result = 31 * result + (0);
        result = 31 * result + (0);
        result = 31 * result + (0);
        result = 31 * result + (viewModel != null ? viewModel.hashCode() : 0);
        result = 31 * result + (listener != null ? listener.hashCode() : 0);
        result = 31 * result + (item != null ? item.hashCode() : 0);
        return result;
    }

    @Override
    public void bind(HomeCarouselCard object) {
        super.bind(object);
        // A full bind pushes all three attributes whether or not they changed, listener first and
        // item last.
        object.setListener(listener);
    object.setViewModel(viewModel);
    object.setItem(item);
}

@Override
    public void bind(HomeCarouselCard object, EpoxyModel previousModel) {
        // Without a previous model of this type there is nothing to diff against, so everything is
        // pushed.
        if (!(previousModel instanceof HomeGridCardModel)) {
            bind(object);
            return;
        }
        HomeGridCardModel that = (HomeGridCardModel) previousModel;
        super.bind(object);
        // Each setter runs only when its value differs from the previous model; a card whose item
        // changed but nothing else gets only setItem.
        if (listener != null ? !listener.equals(that.listener) : that.listener != null) {
            object.setListener(listener);
        }
        if (viewModel != null ? !viewModel.equals(that.viewModel) : that.viewModel != null) {
            object.setViewModel(viewModel);
        }
        if (item != null ? !item.equals(that.item) : that.item != null) {
            object.setItem(item);
        }
    }

    @Override
    public HomeCarouselCard buildView(ViewGroup parent) {
        // Built in code from the parent's context and sized to fill the parent in both directions.
        HomeCarouselCard v = new HomeCarouselCard(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    public void handlePostBind(HomeCarouselCard object, int position) {
        // The callback runs before validation, so a callback that changes this model is caught by
        // the check below.
        if (boundCallback != null) {
            boundCallback.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, HomeCarouselCard object, int position) {
        // Catches any setter called between addTo and binding, which would make the bound view
        // differ from what the controller diffed.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public HomeGridCardModel hide() {
        super.hide();
        return this;
    }

    @Override
    public HomeGridCardModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public HomeGridCardModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public HomeGridCardModel id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public HomeGridCardModel id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public HomeGridCardModel id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public HomeGridCardModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public String toString() {
        return "MainCardModel_{" +
                "viewModel_HomeViewModel=" + viewModel +
                ", listener_Listener=" + listener +
                ", item_HomeGridItem=" + item +
                "}" +
                super.toString();
    }

    @Override
    public HomeGridCardModel layout(int layoutRes) {
        // Rejects layout ids because the view is always built by buildView.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public HomeGridCardModel reset() {
        // Clears all attributes and the assigned bits, so every setter must be called again before
        // addTo succeeds.
        boundCallback = null;
        assignedFields.clear();
        viewModel = null;
        listener = null;
        item = null;
        super.reset();
        return this;
    }

    @Override
    public HomeGridCardModel show() {
        super.show();
        return this;
    }

    @Override
    public HomeGridCardModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public HomeGridCardModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeightPx, int visibleWidthPx, HomeCarouselCard object) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeightPx, visibleWidthPx, object);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, HomeCarouselCard object) {
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public void unbind(HomeCarouselCard object) {
        // Does nothing beyond Epoxy's default; no attribute is cleared from the view here.
        super.unbind(object);
    }
    public HomeGridCardModel setViewModel(HomeViewModel viewModel) {
        // The null check precedes setting bit 0, so a rejected null leaves the view model
        // unassigned and addTo will still fail.
        if (viewModel == null) {
            throw new IllegalArgumentException("viewModel cannot be null");
        }
        assignedFields.set(0);
        // onMutation comes before the write so Epoxy can flag a change to a model already added to
        // a controller.
        onMutation();
        this.viewModel = viewModel;
    return this;
    }

    public HomeGridCardModel setItem(HomeGridItem item) {
        if (item == null) {
            throw new IllegalArgumentException("item cannot be null");
        }
        // Bit 2 is the last one addTo checks.
        assignedFields.set(2);
        onMutation();
        this.item = item;
    return this;
    }

    public HomeGridCardModel setListener(HomeCarouselCard.CardListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        // Bit 1 is the first one addTo checks, so a missing listener is reported before any other
        // gap.
        assignedFields.set(1);
        onMutation();
        this.listener = listener;
    return this;
    }
}
