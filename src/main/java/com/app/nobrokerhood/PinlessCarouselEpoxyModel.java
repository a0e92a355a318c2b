/*
 * Binds a carousel item layout through Android data binding, as an Epoxy model, to three values: a
 * CarouselItemDetail, a HomeGridItem and an ItemClickListener. setModel and setOnBoundListener
 * store their values after calling onMutation. getModel returns the stored item, for example to a
 * bound listener, which receives this model after each bind. On bind, setDataBindingVariables
 * pushes the values into the layout, either all of them or only the changed ones. equals and
 * hashCode follow matching rules, and the pre- and post-bind hooks compare hashCode with the value
 * it had at addTo.
 */
package com.app.nobrokerhood;

import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.HomeGridItem;

public class PinlessCarouselEpoxyModel extends DataBindingEpoxyModel
        implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
    /**
     * Invoked after every bind with this model, the holder and the adapter position. It is set
     * through setOnBoundListener and cleared by reset.
     */
    private OnModelBoundListener<PinlessCarouselEpoxyModel, DataBindingEpoxyModel.DataBindingHolder> onBoundListener;
    /**
     * Cleared by reset. Only its nullness reaches hashCode, although equals compares its content.
     */
    private CarouselItemDetail viewModel;
    private HomeGridItem model;
    private listeners.ItemClickListener onItemClick;

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
                                    int totalHeight, int totalWidth, DataBindingEpoxyModel.DataBindingHolder holder) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, totalHeight, totalWidth, holder);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, DataBindingEpoxyModel.DataBindingHolder holder) {
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    /**
     * Nulls the four fields of this class, then lets the base clear its own state, and returns
     * this for chaining.
     */
    @Override
    public PinlessCarouselEpoxyModel reset() {
        onBoundListener = null;
        viewModel = null;
        model = null;
        onItemClick = null;
        super.reset();
        return this;
    }

    @Override
    public PinlessCarouselEpoxyModel show() {
        super.show();
        return this;
    }

    @Override
    public PinlessCarouselEpoxyModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public PinlessCarouselEpoxyModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * addWithDebugValidation stores the hashCode seen at add time. handlePreBind and
     * handlePostBind check later hashes against it.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PinlessCarouselEpoxyModel)) return false;
        if (!super.equals(o)) return false;
        PinlessCarouselEpoxyModel that = (PinlessCarouselEpoxyModel) o;
        // The listeners are compared by nullness only; viewModel and model are compared by
        // equals. The same rule holds for the partial rebind below.
        if ((onBoundListener == null) != (that.onBoundListener == null)) {
            return false;
        }

        if (viewModel != null ? !viewModel.equals(that.viewModel) : that.viewModel != null) {
            return false;
        }

        if (model != null ? !model.equals(that.model) : that.model != null) {
            return false;
        }

        if ((onItemClick == null) != (that.onItemClick == null)) {
            return false;
        }
        return true;
    }

    @Override
    protected int getDefaultLayout() {
        return com.app.nobrokerhood.R.layout.epoxy_holder_pinless_carousel;
    }

    /**
     * viewModel and model enter only by nullness, while equals compares them by content. Equal
     * models still get equal hashes, but a content change leaves the hash, and so the bind checks,
     * unaffected. Example: base 0 with the bound listener and model set and the others null gives
     * 1, then 31, 961 and 29791 through the fixed terms. viewModel then gives 923521, model
     * 28629152 and onItemClick 887503712. Larger bases wrap silently under int arithmetic.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBoundListener != null ? 1 : 0);
        result = 31 * result + (0);
        result = 31 * result + (0);
        result = 31 * result + (0);
        result = 31 * result + (viewModel != null ? 1 : 0);
        result = 31 * result + (model != null ? 1 : 0);
        result = 31 * result + (onItemClick != null ? 1 : 0);
        return result;
    }

    /**
     * Sets viewModel, model and onItemClick in that order. The first variable missing from the
     * layout throws IllegalStateException, and any after it stay unset.
     */
    @Override
    protected void setDataBindingVariables(ViewDataBinding binding) {
        // 25, 8 and 15 are the layout's data binding variable ids for viewModel, model and onItemClick
        if (!binding.setVariable(25, viewModel)) {
            throw new IllegalStateException("The attribute viewModel was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
        ;
        if (!binding.setVariable(8, model)) {
            throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
        ;
        if (!binding.setVariable(15, onItemClick)) {
            throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
        ;
    }

    @Override
    protected void setDataBindingVariables(ViewDataBinding binding,
                                           EpoxyModel previousModel) {
        // For a view last bound to another model type every variable is pushed. For the same type,
        // viewModel and model are re-sent when they differ by equals, and onItemClick only when it
        // goes from null to non-null or back.
        if (!(previousModel instanceof PinlessCarouselEpoxyModel)) {
            setDataBindingVariables(binding);
            return;
        }
        PinlessCarouselEpoxyModel that = (PinlessCarouselEpoxyModel) previousModel;
        if (viewModel != null ? !viewModel.equals(that.viewModel) : that.viewModel != null) {
            binding.setVariable(25, viewModel);
        }
        if (model != null ? !model.equals(that.model) : that.model != null) {
            binding.setVariable(8, model);
        }
        if ((onItemClick == null) != (that.onItemClick == null)) {
            binding.setVariable(15, onItemClick);
        }
    }

    @Override
    public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
        super.unbind(holder);
    }

    /**
     * The listener runs before the check. If it changes a field that hashCode sees, the check
     * fails with the during-bind message.
     */
    @Override
    public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder holder, int position) {
        if (onBoundListener != null) {
            onBoundListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Throws when a setter changed the hash between addTo and this bind.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder modelsSource,
                              DataBindingEpoxyModel.DataBindingHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public PinlessCarouselEpoxyModel hide() {
        super.hide();
        return this;
    }

    /**
     * These overrides only return this class, so chained calls can still reach setModel and
     * setOnBoundListener.
     */
    @Override
    public PinlessCarouselEpoxyModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public String toString() {
        return "PinlessCarouselBindingModel_{"
                + "viewModel=" + viewModel
                + ", model=" + model
                + ", onItemClick=" + onItemClick
                + "}" + super.toString();
    }

    /**
     * A different non-null item with unequal content makes the model unequal, but it does not
     * change the hash.
     */
    public PinlessCarouselEpoxyModel setModel(HomeGridItem model) {
        onMutation();
        this.model = model;
        return this;
    }

    /**
     * A plain read with no validation. It returns null after reset or before setModel.
     */
    public HomeGridItem getModel() {
        return model;
    }

    /**
     * The listener enters equals and hashCode by nullness. Setting it where there was none after
     * addTo therefore changes the hash, which the bind checks report.
     */
    public PinlessCarouselEpoxyModel setOnBoundListener(
            OnModelBoundListener<PinlessCarouselEpoxyModel, DataBindingEpoxyModel.DataBindingHolder> onBeingBinded) {
        onMutation();
        this.onBoundListener = onBeingBinded;
        return this;
    }

    @Override
    public PinlessCarouselEpoxyModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public PinlessCarouselEpoxyModel id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public PinlessCarouselEpoxyModel id(CharSequence key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public PinlessCarouselEpoxyModel id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public PinlessCarouselEpoxyModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public PinlessCarouselEpoxyModel layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }
}
