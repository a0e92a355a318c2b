/*
 * Describes one row in the dialog grid item layout, binding a HomeGridItem and an
 * ItemClickListener into that layout. Values go in through chaining setters that call onMutation
 * first. addTo adds the row to an EpoxyController, and handlePreBind and handlePostBind later
 * check that the row still matches what was recorded then. equals and hashCode compare the item by
 * value and the listener only by presence. Those same tests decide which variables are written
 * again when a view moves from one row of this class to another.
 */
package com.app.nobrokerhood;

import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.app.nobrokerhood.models.HomeGridItem;

import listeners.ItemClickListener;

/**
 * Epoxy data binding model for the dialog grid item layout.
 */
public class DialogGriditemBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {
  /**
   * Optional callback invoked from handlePostBind with this row, its holder and its position. For
   * equality and hashing, only whether it is null matters.
   */
  private OnModelBoundListener<DialogGriditemBindingModel, DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;

  private HomeGridItem model;

  private ItemClickListener onItemClick;

  /**
   * onMutation comes first, so a change to a row already added to a controller can be refused
   * before the field is overwritten.
   */
  public DialogGriditemBindingModel setModel(HomeGridItem model) {
    onMutation();
    this.model = model;
    return this;
  }

  /**
   * Any non-null listener makes the row compare unequal to one with none, but two different
   * listeners compare equal.
   */
  public DialogGriditemBindingModel setOnItemClick(ItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, DataBindingHolder object) {
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DataBindingHolder object) {
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public DialogGriditemBindingModel reset() {
    // Nulls every field of this class and then lets the base class reset its own state, so the
    // instance can be filled again from scratch.
    onModelBoundListener_epoxyGeneratedModel = null;
    model = null;
    onItemClick = null;
    super.reset();
    return this;
  }

  @Override
  public DialogGriditemBindingModel show() {
    super.show();
    return this;
  }

  @Override
  public DialogGriditemBindingModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public DialogGriditemBindingModel spanSizeOverride(SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Add-time validation is set up only after the base class has added the row, and later checks
    // compare against the hash recorded here.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof DialogGriditemBindingModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    DialogGriditemBindingModel that = (DialogGriditemBindingModel) o;
    // The bound callback takes part only by nullness, keeping equals consistent with the 1 or 0
    // that hashCode folds in for it.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // model is compared by value, onItemClick only by nullness, and hashCode matches each.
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
    return R.layout.epoxy_holder_dialog_griditem;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Example: a set bound listener adds 1 before four more multiplications by 31. With a base
    // hash of 0 and all other terms 0, that gives 923521.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    // fixed zero terms
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (model != null ? model.hashCode() : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    return result;
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding) {
    // A false return means the layout has no variable with this id. Failing here surfaces a layout
    // that lacks the item or listener variable on the first full bind.
    if (!binding.setVariable(8, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(15, onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
    // Without an earlier row of this class, nothing can be skipped, so both variables are written
    // through the full bind.
    if (!(previousModel instanceof DialogGriditemBindingModel)) {
      setDataBindingVariables(binding);
      return;
    }
    DialogGriditemBindingModel that = (DialogGriditemBindingModel) previousModel;
    // A variable is pushed only when it changed, using the same test equals uses.
    if (model != null ? !model.equals(that.model) : that.model != null) {
      binding.setVariable(8, model);
    }
    // Swapping one listener for another non-null listener leaves this test false, so the binding
    // keeps the listener it already has.
    if ((onItemClick == null) != (that.onItemClick == null)) {
      binding.setVariable(15, onItemClick);
    }
  }

  @Override
  public void unbind(DataBindingHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(final DataBindingHolder object, int position) {
    // The listener is called first and the state check second, so a setter called from the
    // listener makes the check fail.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, DataBindingHolder object,
      final int position) {
    // Runs before the bind, so a row changed after addTo is reported before its values reach the
    // view.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public DialogGriditemBindingModel hide() {
    super.hide();
    return this;
  }

  @Override
  public DialogGriditemBindingModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public String toString() {
    // The item and listener text come first, followed by the base description.
    return "DialogGriditemBindingModel_{"
        + "model=" + model
        + ", onItemClick=" + onItemClick
        + "}"
        + super.toString();
  }

  @Override
  public DialogGriditemBindingModel id(long id1, long id2) {
    // These id, show and hide overrides only narrow the return type, so a chain can continue with
    // this class's setters.
    super.id(id1, id2);
    return this;
  }

  @Override
  public DialogGriditemBindingModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public DialogGriditemBindingModel id(CharSequence key1, long id1) {
    super.id(key1, id1);
    return this;
  }

  @Override
  public DialogGriditemBindingModel id(CharSequence key1, CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public DialogGriditemBindingModel id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public DialogGriditemBindingModel layout(int layoutRes) {
    // Overrides the default dialog grid layout. Any layout given here must declare both variables,
    // or the full bind throws.
    super.layout(layoutRes);
    return this;
  }
}
