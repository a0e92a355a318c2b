/*
 * Describes one carousel tile for an Epoxy list backed by data binding: model, viewModel and
 * onItemClick are set through chained setters and written into the layout's binding variables when
 * a view holder is bound. Each setter calls onMutation before storing. addTo records the model's
 * state so that handlePreBind and handlePostBind can detect a change made after the model was
 * handed to a controller. equals and hashCode look only at whether each field is set, and the
 * partial rebind writes a variable only when its null-ness differs from the previous model's, so
 * diffing and rebinding both key off presence rather than value.
 */
package com.app.nobrokerhood;

import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.HomeGridItem;

import listeners.ItemClickListener;

public class Carousel2BindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {

    /**
     * Read only in handlePostBind, which calls it after each bind when it is non-null; reset
     * clears it, and equals and hashCode count whether it is set.
     */
    private OnModelBoundListener<Carousel2BindingModel, DataBindingHolder> onModelBoundListener;
    private ItemClickListener onItemClick;
    private CarouselItemDetail viewModel;
    private HomeGridItem model;

    public Carousel2BindingModel model(HomeGridItem model) {
        // onMutation runs before the field changes so Epoxy can flag a write made after this model
        // was added to a controller; returning this lets calls chain, as in new
        // Carousel2BindingModel().id(1).model(item).onItemClick(listener).
        onMutation();
        this.model = model;
        return this;
    }

    public Carousel2BindingModel onItemClick(ItemClickListener onItemClick) {
        onMutation();
        this.onItemClick = onItemClick;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight,
            int visibleWidth, DataBindingHolder holder) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, DataBindingHolder holder) {
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    @Override
    public Carousel2BindingModel reset() {
        // Clears all four fields, then lets super.reset restore the base state; returning this
        // lets a reset model be reconfigured in the same chain.
        onModelBoundListener = null;
        onItemClick = null;
        viewModel = null;
        model = null;
        super.reset();
        return this;
    }

    @Override
    public Carousel2BindingModel show() {
        super.show();
        return this;
    }

    @Override
    public Carousel2BindingModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public Carousel2BindingModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    public Carousel2BindingModel viewModel(CarouselItemDetail viewModel) {
        onMutation();
        this.viewModel = viewModel;
        return this;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // After super.addTo registers the model, addWithDebugValidation records its state, which
        // handlePreBind and handlePostBind later check against.
        addWithDebugValidation(controller);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Carousel2BindingModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        Carousel2BindingModel that = (Carousel2BindingModel) o;
        // Fields are compared only by whether they are set.
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onItemClick == null) != (that.onItemClick == null)) {
            return false;
        }
        if ((viewModel == null) != (that.viewModel == null)) {
            return false;
        }
        // Example: a model holding HomeGridItem a and another holding a different HomeGridItem b,
        // with everything else alike, compare equal because both are non-null.
        return (model == null) == (that.model == null);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.epoxy_holder_carousel2;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: each field adds 1 when set and 0 when not, with three fixed 0 terms
        // after the listener term; with only model set the result is super.hashCode() * 31^7 + 1,
        // wrapping silently on int overflow.
        return ((((((super.hashCode() * 31 + (onModelBoundListener != null ? 1 : 0)) * 31 + 0) * 31 + 0) * 31 + 0) * 31
                + (onItemClick != null ? 1 : 0)) * 31 + (viewModel != null ? 1 : 0)) * 31 + (model == null ? 0 : 1);
    }

    // 15, 25 and 8 are the layout's data binding variable ids for onItemClick, viewModel and model.
    @Override
    protected void setDataBindingVariables(ViewDataBinding binding) {
        // setVariable returns false when the layout declares no variable with that id, so a layout
        // missing any of the three variables fails the first bind with an IllegalStateException.
        if (!binding.setVariable(15, onItemClick)) {
            throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
        if (!binding.setVariable(25, viewModel)) {
            throw new IllegalStateException("The attribute viewModel was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
        if (!binding.setVariable(8, model)) {
            throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
    }

    @Override
    protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel<?> previouslyBoundModel) {
        // A null previous model, or one of another class, fails the instanceof test and gets a
        // full bind of all three variables.
        if (!(previouslyBoundModel instanceof Carousel2BindingModel)) {
            setDataBindingVariables(binding);
            return;
        }
        Carousel2BindingModel that = (Carousel2BindingModel) previouslyBoundModel;
        ItemClickListener onItemClick = this.onItemClick;
        // Writes a variable only when it went from set to unset or back; if the previous model had
        // viewModel A and this one has B, both non-null, no setVariable call is made.
        if ((onItemClick == null) != (that.onItemClick == null)) {
            binding.setVariable(15, onItemClick);
        }
        CarouselItemDetail viewModel = this.viewModel;
        if ((viewModel == null) != (that.viewModel == null)) {
            binding.setVariable(25, viewModel);
        }
        HomeGridItem model = this.model;
        if ((model == null) != (that.model == null)) {
            binding.setVariable(8, model);
        }
    }

    @Override
    public void unbind(DataBindingHolder holder) {
        super.unbind(holder);
    }

    @Override
    public void handlePostBind(DataBindingHolder holder, int position) {
        OnModelBoundListener<Carousel2BindingModel, DataBindingHolder> listener = onModelBoundListener;
        if (listener != null) {
            // The listener runs before the mutation check, so any change made inside the callback
            // is still subject to the check below.
            listener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, DataBindingHolder holder, int position) {
        // Runs before any binding work, so a change made between addTo and bind is reported with
        // this message instead of being bound.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.",
                position);
    }

    @Override
    public Carousel2BindingModel hide() {
        super.hide();
        return this;
    }

    @Override
    public Carousel2BindingModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public String toString() {
        // Prints the three bound values followed by the base model's string; the bound listener is
        // left out.
        return "Carousel2BindingModel_{onItemClick=" + onItemClick + ", viewModel=" + viewModel + ", model=" + model + "}" + super.toString();
    }

    @Override
    public Carousel2BindingModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public Carousel2BindingModel id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public Carousel2BindingModel id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public Carousel2BindingModel id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public Carousel2BindingModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public Carousel2BindingModel layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }
}
