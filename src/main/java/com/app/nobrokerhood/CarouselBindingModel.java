/*
 * Describes one list row whose layout, epoxy_holder_carousel, is bound to a list of
 * CarouselItemDetail, a HomeGridItem and a click listener. Setters chain and call onMutation, and
 * addTo then stores a hash that handlePreBind and handlePostBind compare against to catch later
 * changes. The list and the grid item take part in equals and in the diff bind by value, while the
 * listeners count only as null or set. hashCode uses null-ness only. That keeps it consistent with
 * equals, but the stored hash only notices a field going to or from null.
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

import java.util.List;

public class CarouselBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
  /**
   * Called from handlePostBind when non-null; within this class only reset assigns it, and only to
   * null.
   */
  private OnModelBoundListener<CarouselBindingModel, DataBindingEpoxyModel.DataBindingHolder> boundListener;

  /**
   * Bound as the layout's viewModel variable and held by reference, so changes to the list's
   * contents bypass onMutation.
   */
  private List<CarouselItemDetail> viewModel;

  private HomeGridItem model;

  private listeners.ItemClickListener onItemClick;

  /**
   * Calls onMutation before storing so the base class can flag a change made after addTo; returns
   * this for chaining. A null list binds as null.
   */
  public CarouselBindingModel setViewModel(List<CarouselItemDetail> viewModel) {
    onMutation();
    this.viewModel = viewModel;
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Stores the current hashCode for the pre- and post-bind checks. Because hashCode sees only
    // null-ness, swapping one non-null list for another keeps the same stored value.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof CarouselBindingModel)) return false;
    // Base state such as the id must match before the own fields are compared.
    if (!super.equals(o)) return false;
    CarouselBindingModel that = (CarouselBindingModel) o;
    if ((boundListener == null) != (that.boundListener == null)) {
      return false;
    }
    // The list and grid item compare by value. An empty list counts as set, and two lists with
    // different contents compare unequal.
    if (viewModel != null ? !viewModel.equals(that.viewModel) : that.viewModel != null) {
      return false;
    }
    if (model != null ? !model.equals(that.model) : that.model != null) {
      return false;
    }
    // Two different listener instances count as equal as long as both are set.
    if ((onItemClick == null) != (that.onItemClick == null)) {
      return false;
    }
    return true;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_carousel;
  }

  @Override
  public int hashCode() {
    // Hashes only null-ness, so equal models, whose fields share the same null-ness, get equal
    // hashes. With base hash h, no bound listener and the other three set, the value is 31^4·h
    // after the zero slots, then 31^5·h+1, then 31^6·h+31+1, and finally 31^7·h+993, wrapping on
    // overflow.
    int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (viewModel != null ? 1 : 0);
    result = 31 * result + (model != null ? 1 : 0);
    result = 31 * result + (onItemClick == null ? 0 : 1);
    return result;
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding) {
    // Writes all three variables for a fresh bind. A false return means the layout has no variable
    // with that id, and the throw stops before the remaining variables are set.
    if(!binding.setVariable(com.app.nobrokerhood.BR.viewModel, viewModel)) {
      throw new IllegalStateException("The attribute viewModel was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout." );
    }
    if(!binding.setVariable(com.app.nobrokerhood.BR.model, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout." );
    }
    if(!binding.setVariable(com.app.nobrokerhood.BR.onItemClick, onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout." );
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
    // With no previous model of this class to diff against, it falls back to writing every
    // variable.
    if (!(previousModel instanceof CarouselBindingModel)) {
      setDataBindingVariables(binding);
      return;
    }
    CarouselBindingModel that = (CarouselBindingModel) previousModel;
    // Re-set the list and grid item when their values differ. The listener is re-set only when it
    // flips between null and non-null.
    if (viewModel != null ? !viewModel.equals(that.viewModel) : that.viewModel != null) {
      binding.setVariable(com.app.nobrokerhood.BR.viewModel, viewModel);
    }
    if (model != null ? !model.equals(that.model) : that.model != null) {
      binding.setVariable(com.app.nobrokerhood.BR.model, model);
    }
    if ((onItemClick == null) != (that.onItemClick == null)) {
      binding.setVariable(com.app.nobrokerhood.BR.onItemClick, onItemClick);
    }
  }

  @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder object, int position) {
    // The listener runs after binding and before the check, so a field it moves to or from null
    // can make the check below throw.
    if (boundListener != null) {
      boundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder controller, DataBindingEpoxyModel.DataBindingHolder object, int position) {
    // Throws if a field went to or from null between addTo and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public CarouselBindingModel setModel(HomeGridItem model) {
    onMutation();
    this.model = model;
    return this;
  }

  public CarouselBindingModel setOnItemClick(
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
  public CarouselBindingModel reset() {
    // Clears own fields and then the base state, so the instance can be configured again from
    // scratch.
    boundListener = null;
    viewModel = null;
    model = null;
    onItemClick = null;
    super.reset();
    return this;
  }

  @Override
  public CarouselBindingModel hide() {
    super.hide();
    return this;
  }

  @Override
  public CarouselBindingModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public String toString() {
    // boundListener is omitted. The list prints through its own toString, and base fields are
    // appended after the brace.
    return "CarouselBindingModel_{"
        + "viewModel=" + viewModel
        + ", model=" + model
        + ", onItemClick=" + onItemClick
        + "}"
        + super.toString();
  }

  @Override
  public CarouselBindingModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CarouselBindingModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CarouselBindingModel id(CharSequence key1, long id2) {
    super.id(key1, id2);
    return this;
  }

  @Override
  public CarouselBindingModel id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public CarouselBindingModel id(Number... ids) {
    super.id(ids);
    return this;
  }

  /**
   * Replaces the default layout. The new layout must still declare viewModel, model and
   * onItemClick, or binding throws.
   */
  @Override
  public CarouselBindingModel layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CarouselBindingModel show() {
    super.show();
    return this;
  }

  /**
   * Chaining override of the base visibility setter; returns this.
   */
  @Override
  public CarouselBindingModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CarouselBindingModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }
}
