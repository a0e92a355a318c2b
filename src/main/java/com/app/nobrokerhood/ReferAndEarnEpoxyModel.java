/*
 * Binds a drawer entry layout to a DrawerModel and a DrawerActionListener through Android data
 * binding, as an Epoxy model. The two setters store values after onMutation. On bind,
 * setDataBindingVariables writes both layout variables, or only the changed ones when the view
 * last held an instance of this class. equals and hashCode define what counts as changed. The pre-
 * and post-bind hooks compare the hash with its value at addTo to catch later edits.
 */
package com.app.nobrokerhood;

import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.app.nobrokerhood.models.DrawerModel;

public class ReferAndEarnEpoxyModel  extends DataBindingEpoxyModel
        implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
  /**
   * Called after each bind when non-null. It affects equals and hashCode only through its
   * nullness.
   */
  private OnModelBoundListener<ReferAndEarnEpoxyModel, DataBindingEpoxyModel.DataBindingHolder> onBoundListener;

  /**
   * Unlike the listeners, its content enters hashCode through DrawerModel.hashCode, so edits to it
   * after addTo can show up in the bind checks.
   */
  private DrawerModel model;

  private listeners.DrawerActionListener onDrawerItemClick;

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
   * Clears this class's three fields before the base reset, so a reused instance binds nothing
   * stale.
   */
  @Override
  public ReferAndEarnEpoxyModel reset() {
    onBoundListener = null;
    model = null;
    onDrawerItemClick = null;
    super.reset();
    return this;
  }

  @Override
  public ReferAndEarnEpoxyModel show() {
    super.show();
    return this;
  }

  @Override
  public ReferAndEarnEpoxyModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ReferAndEarnEpoxyModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * The base adds the model to the controller, then addWithDebugValidation records the hash that
   * validateStateHasNotChangedSinceAdded later compares.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * model compares by DrawerModel.equals. Both listeners compare only by whether they are null, so
   * swapping one non-null click listener for another keeps the models equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ReferAndEarnEpoxyModel)) return false;
    if (!super.equals(o)) return false;
    ReferAndEarnEpoxyModel that = (ReferAndEarnEpoxyModel) o;
    if ((onBoundListener == null) != (that.onBoundListener == null)) {
      return false;
    }

    if (model != null ? !model.equals(that.model) : that.model != null) {
      return false;
    }

    if ((onDrawerItemClick == null) != (that.onDrawerItemClick == null)) {
      return false;
    }
    return true;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_refer_and_earn_layout;
  }

  /**
   * Example: base 0, no bound listener, a model whose hash is 5 and a click listener set. The
   * fixed terms leave 0, model gives 5, and onDrawerItemClick gives 5*31+1 = 156.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onBoundListener != null ? 1 : 0);
    result = 31 * result + (0);
    result = 31 * result + (0);
    result = 31 * result + (0);
    result = 31 * result + (model != null ? model.hashCode() : 0);
    result = 31 * result + (onDrawerItemClick != null ? 1 : 0);
    return result;
  }

  /**
   * Sets both variables. A layout lacking either variable id makes setVariable return false, which
   * throws IllegalStateException, and a missing model id stops before the listener is set.
   */
  @Override
  protected void setDataBindingVariables(ViewDataBinding binding) {
    // 8 and 12 are the layout's data binding variable ids for model and onDrawerItemClick
    if (!binding.setVariable(8, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    };if (!binding.setVariable(12, onDrawerItemClick)) {
      throw new IllegalStateException("The attribute onDrawerItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    };
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding,
      EpoxyModel previousModel) {
    // A previous model of another type cannot be compared field by field, so every variable is
    // pushed.
    if (!(previousModel instanceof ReferAndEarnEpoxyModel)) {
      setDataBindingVariables(binding);
      return;
    }
    ReferAndEarnEpoxyModel that = (ReferAndEarnEpoxyModel) previousModel;
    // model is re-sent whenever DrawerModel.equals reports a change. Null to null counts as
    // unchanged.
    if (model != null ? !model.equals(that.model) : that.model != null) {
      binding.setVariable(8, model);
    }
    // The listener is re-sent only on a switch between null and non-null, matching equals.
    if ((onDrawerItemClick == null) != (that.onDrawerItemClick == null)) {
      binding.setVariable(12, onDrawerItemClick);
    }
  }

  @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
    super.unbind(holder);
  }

  /**
   * Runs the optional bound listener first, then fails if anything hashCode sees changed during
   * the bind.
   */
  @Override
  public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder holder, int position) {
    if (onBoundListener != null) {
      onBoundListener.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Fails if a setter changed the hash after addTo and before this bind.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder modelsSource,
      DataBindingEpoxyModel.DataBindingHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public ReferAndEarnEpoxyModel hide() {
    super.hide();
    return this;
  }

  /**
   * The id and display overrides only narrow the return type so chained calls keep access to the
   * setters.
   */
  @Override
  public ReferAndEarnEpoxyModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public String toString() {
    return "ReferAndEarnLayoutBindingModel_{"
        + "model=" + model
        + ", onDrawerItemClick=" + onDrawerItemClick
        + "}" + super.toString();
  }

  /**
   * onMutation runs before the write, so Epoxy can reject edits to a model already added to a
   * controller.
   */
  public ReferAndEarnEpoxyModel setModel(DrawerModel model) {
    onMutation();
    this.model = model;
    return this;
  }

  /**
   * Only a switch to or from null changes equals or hashCode for this field.
   */
  public ReferAndEarnEpoxyModel setOnDrawerItemClick(
      listeners.DrawerActionListener onDrawerItemClick) {
    onMutation();
    this.onDrawerItemClick = onDrawerItemClick;
    return this;
  }

  @Override
  public ReferAndEarnEpoxyModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ReferAndEarnEpoxyModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ReferAndEarnEpoxyModel id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public ReferAndEarnEpoxyModel id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public ReferAndEarnEpoxyModel id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ReferAndEarnEpoxyModel layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }
}
