/*
 * Describes a list row that inflates epoxy_holder_carousel_image and binds a click listener, one
 * CarouselItemDetail and a HomeGridItem. Setters chain and call onMutation, and addTo stores a
 * hash that handlePreBind and handlePostBind compare against. equals and the diff bind compare
 * viewModel and model by value, while hashCode and the listener checks use null-ness only. A full
 * bind writes the three variables in order and throws at the first one the layout lacks.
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

public class CarouselImageBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
  /**
   * Invoked from handlePostBind when non-null; reset is the only assignment in this class.
   */
  private OnModelBoundListener<CarouselImageBindingModel, DataBindingEpoxyModel.DataBindingHolder> boundListener;

  private listeners.ItemClickListener onItemClick;

  /**
   * Bound as the layout's viewModel variable. Its setter sits at the end of the class and, like
   * the others, calls onMutation first.
   */
  private CarouselItemDetail viewModel;

  private HomeGridItem model;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Stores hashCode for the pre- and post-bind checks. Since that hash reflects only null-ness,
    // replacing one non-null item with another leaves it unchanged.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof CarouselImageBindingModel)) return false;
    // After the base comparison, viewModel and model are compared by value; the listeners are
    // checked only for null versus set.
    if (!super.equals(o)) return false;
    CarouselImageBindingModel that = (CarouselImageBindingModel) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    if ((onItemClick == null) != (that.onItemClick == null)) {
      return false;
    }
    if (viewModel != null ? !viewModel.equals(that.viewModel) : that.viewModel != null) {
      return false;
    }
    if (model != null ? !model.equals(that.model) : that.model != null) {
      return false;
    }
    return true;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_carousel_image;
  }

  @Override
  public int hashCode() {
    // Uses null-ness only, which stays consistent with equals because equal fields share the same
    // null-ness. With base hash h, no bound listener and the other three set, the value is 31^4·h
    // after the zero slots, then 31^5·h+1, then 31^6·h+31+1, and finally 31^7·h+993, wrapping on
    // overflow.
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
    // The full bind writes onItemClick, viewModel and model in that order. A false return means
    // the layout lacks that variable, and the throw leaves any later variables unset.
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
    // With no same-class predecessor to diff against, it falls back to the full bind.
    if (!(previousModel instanceof CarouselImageBindingModel)) {
      setDataBindingVariables(binding);
      return;
    }
    CarouselImageBindingModel that = (CarouselImageBindingModel) previousModel;
    // onItemClick is re-set only on a null/non-null flip; viewModel and model are re-set whenever
    // their values differ.
    if ((onItemClick == null) != (that.onItemClick == null)) {
      binding.setVariable(com.app.nobrokerhood.BR.onItemClick, onItemClick);
    }
    if (viewModel != null ? !viewModel.equals(that.viewModel) : that.viewModel != null) {
      binding.setVariable(com.app.nobrokerhood.BR.viewModel, viewModel);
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
    // Runs after binding and before validation, so a listener that moves a field to or from null
    // makes the check below throw.
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder controller, DataBindingEpoxyModel.DataBindingHolder object, int position) {
    // Throws when the hash stored by addTo no longer matches.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * onMutation comes before the assignment so the base class can catch a change made after addTo;
   * returns this for chaining.
   */
  public CarouselImageBindingModel setModel(HomeGridItem model) {
    onMutation();
    this.model = model;
    return this;
  }

  public CarouselImageBindingModel setOnItemClick(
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
  public CarouselImageBindingModel reset() {
    // Clears own fields first and then the base state; returns this.
    boundListener = null;
    onItemClick = null;
    viewModel = null;
    model = null;
    super.reset();
    return this;
  }

  @Override
  public CarouselImageBindingModel hide() {
    super.hide();
    return this;
  }

  @Override
  public CarouselImageBindingModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public String toString() {
    // boundListener is not printed; base fields are appended after the brace.
    return "CarouselImageBindingModel_{"
        + "onItemClick=" + onItemClick
        + ", viewModel=" + viewModel
        + ", model=" + model
        + "}"
        + super.toString();
  }

  @Override
  public CarouselImageBindingModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CarouselImageBindingModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CarouselImageBindingModel id(CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public CarouselImageBindingModel id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public CarouselImageBindingModel id(Number... ids) {
    super.id(ids);
    return this;
  }

  /**
   * Replaces the default layout, which must still declare onItemClick, viewModel and model.
   */
  @Override
  public CarouselImageBindingModel layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CarouselImageBindingModel show() {
    super.show();
    return this;
  }

  @Override
  public CarouselImageBindingModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CarouselImageBindingModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * Follows the same pattern as the other setters: onMutation, then store, then return this. A
   * null value binds as null and compares equal only to another null.
   */
  public CarouselImageBindingModel setViewModel(CarouselItemDetail viewModel) {
    onMutation();
    this.viewModel = viewModel;
    return this;
  }
}
