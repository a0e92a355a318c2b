/*
 * Describes one list row for an Epoxy controller that inflates the epoxy_holder_carousel3 layout
 * and binds three data binding variables: a click listener, one CarouselItemDetail and a
 * HomeGridItem. Callers chain the setters and then add the model to a controller. addTo records a
 * hash that handlePreBind and handlePostBind check, so setters must not run after the model is
 * added. A full bind writes every variable, while the bind given the previous model writes only
 * those whose null-ness changed. In this class, equality, hashing and that diff all look only at
 * whether each field is null, never at field contents.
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

public class Carousel3BindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
  /**
   * Invoked from handlePostBind when non-null; within this class the only assignment is the null
   * in reset.
   */
  private OnModelBoundListener<Carousel3BindingModel, DataBindingEpoxyModel.DataBindingHolder> boundListener;

  private listeners.ItemClickListener onItemClick;

  private HomeGridItem model;

  /**
   * Calls onMutation before storing so the base class can flag a change made after the model was
   * added to a controller; returns this for chaining.
   */
  public Carousel3BindingModel setViewModel(CarouselItemDetail viewModel) {
    onMutation();
    this.viewModel = viewModel;
    return this;
  }

  private CarouselItemDetail viewModel;


  @Override
  public void addTo(EpoxyController controller) {
    // The base call adds the model to the controller, and addWithDebugValidation then stores the
    // current hashCode for the pre- and post-bind checks to compare against. A later setter call
    // changes that hash only if it flips a field between null and set.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof Carousel3BindingModel)) return false;
    // Base fields such as the id must match first. The four checks below compare only whether each
    // field is null, so two models holding different non-null items are equal.
    if (!super.equals(o)) return false;
    Carousel3BindingModel that = (Carousel3BindingModel) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((onItemClick == null) != (that.onItemClick == null)) {
      return false;
    }
    if ((viewModel == null) != (that.viewModel == null)) {
      return false;
    }
    if ((model == null) != (that.model == null)) {
      return false;
    }
    return true;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_carousel3;
  }

  @Override
  public int hashCode() {
    // Mirrors equals by hashing only null-ness, with three constant zero slots mixed in. With base
    // hash h, boundListener null and the other three set, the value is 31^4·h after the zero
    // slots, then 31^5·h+1, then 31^6·h+31+1, and finally 31^7·h+993, wrapping on overflow.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (onItemClick != null ? 1 : 0);
    result = 31 * result + (viewModel != null ? 1 : 0);
    result = 31 * result + (model == null ? 0 : 1);
    return result;
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding) {
    // setVariable returns false when the layout declares no variable with that id, and that
    // becomes an exception. Order matters: a failure here leaves viewModel and model unset.
    if(!binding.setVariable(com.app.nobrokerhood.BR.onItemClick, onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout." );
    }
    if(!binding.setVariable(com.app.nobrokerhood.BR.viewModel, viewModel)) {
      throw new IllegalStateException("The attribute viewModel was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout." );
    }
    if(!binding.setVariable(com.app.nobrokerhood.BR.model, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout." );
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
    // A previous model of another class has no matching fields to diff against, so every variable
    // is written.
    if (!(previousModel instanceof Carousel3BindingModel)) {
      setDataBindingVariables(binding);
      return;
    }
    Carousel3BindingModel that = (Carousel3BindingModel) previousModel;
    // Each variable is written only when it flipped between null and non-null. Replacing one
    // non-null value with another leaves the binding's earlier value in place.
    if ((onItemClick == null) != (that.onItemClick == null)) {
      binding.setVariable(com.app.nobrokerhood.BR.onItemClick, onItemClick);
    }
    if ((viewModel == null) != (that.viewModel == null)) {
      binding.setVariable(com.app.nobrokerhood.BR.viewModel, viewModel);
    }
    if ((model == null) != (that.model == null)) {
      binding.setVariable(com.app.nobrokerhood.BR.model, model);
    }
  }

  @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder object, int position) {
    // The listener runs before the check, so a listener that moves a field to or from null can
    // make the check below throw.
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder controller, DataBindingEpoxyModel.DataBindingHolder object, int position) {
    // Runs before binding and throws if the hash differs from the one stored by addTo, that is, if
    // a field changed null-ness after the model was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public Carousel3BindingModel setModel(HomeGridItem model) {
    onMutation();
    this.model = model;
    return this;
  }

  public Carousel3BindingModel setOnItemClick(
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
  public Carousel3BindingModel reset() {
    // Own fields are cleared before super.reset so the instance is back to an unconfigured state;
    // returns this for chaining.
    boundListener = null;
    onItemClick = null;
    viewModel = null;
    model = null;
    super.reset();
    return this;
  }

  @Override
  public Carousel3BindingModel hide() {
    super.hide();
    return this;
  }

  @Override
  public Carousel3BindingModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public String toString() {
    // boundListener is left out; base fields follow the closing brace.
    return "Carousel3BindingModel_{"
        + "onItemClick=" + onItemClick
        + ", viewModel=" + viewModel
        + ", model=" + model
        + "}"
        + super.toString();
  }

  @Override
  public Carousel3BindingModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public Carousel3BindingModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public Carousel3BindingModel id(CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public Carousel3BindingModel id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public Carousel3BindingModel id(Number... ids) {
    super.id(ids);
    return this;
  }

  /**
   * Replaces the layout from getDefaultLayout. The new layout must still declare all three
   * variables, or the full bind throws.
   */
  @Override
  public Carousel3BindingModel layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public Carousel3BindingModel show() {
    super.show();
    return this;
  }

  @Override
  public Carousel3BindingModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public Carousel3BindingModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }
}
