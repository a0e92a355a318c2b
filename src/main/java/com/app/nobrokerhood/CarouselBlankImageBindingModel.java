/*
 * Describes a list row that inflates epoxy_holder_carousel_blank_image and binds only a click
 * listener and a HomeGridItem, with no CarouselItemDetail. Setters chain and call onMutation.
 * After addTo stores a hash, handlePreBind and handlePostBind throw if that hash has changed. The
 * grid item is compared by value in equals and in the diff bind, and the listener only by
 * presence. A bind from scratch writes both variables and throws if the layout lacks either.
 */
package com.app.nobrokerhood;

import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.app.nobrokerhood.models.HomeGridItem;

public class CarouselBlankImageBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
  /**
   * Called from handlePostBind when non-null; only reset assigns it in this class.
   */
  private OnModelBoundListener<CarouselBlankImageBindingModel, DataBindingEpoxyModel.DataBindingHolder> boundListener;

  private listeners.ItemClickListener onItemClick;

  /**
   * Bound as the layout's model variable and compared with equals when diffing against a previous
   * model.
   */
  private HomeGridItem model;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records hashCode for later validation. A change from one non-null item to another keeps the
    // same hash, so it passes those checks.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof CarouselBlankImageBindingModel)) return false;
    // Both base and own fields must match. Listeners match by null-ness only; the item matches by value.
    if (!super.equals(o)) return false;
    CarouselBlankImageBindingModel that = (CarouselBlankImageBindingModel) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((onItemClick == null) != (that.onItemClick == null)) {
      return false;
    }
    if (model != null ? !model.equals(that.model) : that.model != null) {
      return false;
    }
    return true;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_carousel_blank_image;
  }

  @Override
  public int hashCode() {
    // Only null-ness is hashed, which stays consistent with equals. With super hash h and both fields set, the result
    // is h*31^6 + 31 + 1, wrapping on int overflow.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (onItemClick != null ? 1 : 0);
    result = 31 * result + (model == null ? 0 : 1);
    return result;
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding) {
    // onItemClick is written first, so if the layout lacks it, the throw happens before model is
    // set.
    if(!binding.setVariable(com.app.nobrokerhood.BR.onItemClick, onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout." );
    }
    if(!binding.setVariable(com.app.nobrokerhood.BR.model, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout." );
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
    if (!(previousModel instanceof CarouselBlankImageBindingModel)) {
      // A previous model of another class cannot be diffed, so both variables are written.
      setDataBindingVariables(binding);
      return;
    }
    CarouselBlankImageBindingModel that = (CarouselBlankImageBindingModel) previousModel;
    // The click handler is re-set only when null-ness changed; the item is re-set whenever its
    // value changed.
    if ((onItemClick == null) != (that.onItemClick == null)) {
      binding.setVariable(com.app.nobrokerhood.BR.onItemClick, onItemClick);
    }
    if (model != null ? !model.equals(that.model) : that.model != null) {
      binding.setVariable(com.app.nobrokerhood.BR.model, model);
    }
  }

  @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder object, int position) {
    // The listener receives this model and its holder. It runs before validation, so a change it
    // makes to a field's null-ness surfaces as the exception below.
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder controller, DataBindingEpoxyModel.DataBindingHolder object, int position) {
    // Throws if the stored hash no longer matches, that is, if a field went to or from null after
    // addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * onMutation runs first so the base class can reject a change made after the model was added;
   * returns this for chaining.
   */
  public CarouselBlankImageBindingModel setModel(HomeGridItem model) {
    onMutation();
    this.model = model;
    return this;
  }

  public CarouselBlankImageBindingModel setOnItemClick(
      listeners.ItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, DataBindingEpoxyModel.DataBindingHolder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DataBindingEpoxyModel.DataBindingHolder object) {

    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public CarouselBlankImageBindingModel reset() {
    // Own fields are cleared before the base reset; returns this so configuration can continue.
    boundListener = null;
    onItemClick = null;
    model = null;
    super.reset();
    return this;
  }

  @Override
  public CarouselBlankImageBindingModel hide() {
    super.hide();
    return this;
  }

  @Override
  public CarouselBlankImageBindingModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public String toString() {
    // boundListener is left out; base fields follow the closing brace.
    return "CarouselBlankImageBindingModel_{"
        + "onItemClick=" + onItemClick
        + ", model=" + model
        + "}"
        + super.toString();
  }

  @Override
  public CarouselBlankImageBindingModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CarouselBlankImageBindingModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CarouselBlankImageBindingModel id(CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public CarouselBlankImageBindingModel id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public CarouselBlankImageBindingModel id(Number... ids) {
    super.id(ids);
    return this;
  }

  /**
   * Overrides the default layout. The replacement must declare onItemClick and model, or the full
   * bind throws.
   */
  @Override
  public CarouselBlankImageBindingModel layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CarouselBlankImageBindingModel show() {
    super.show();
    return this;
  }

  @Override
  public CarouselBlankImageBindingModel show(boolean show) {
    super.show(show);
    return this;
  }

  /**
   * Returns this so span overrides can be chained with the other setters.
   */
  @Override
  public CarouselBlankImageBindingModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }
}
