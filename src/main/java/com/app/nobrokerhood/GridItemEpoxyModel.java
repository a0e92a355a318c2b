/*
 * Binds one grid cell layout to a HomeGridItem and an ItemClickListener through Android data
 * binding, as an Epoxy model. The chained setters store the two values, each after calling
 * onMutation. When Epoxy binds the cell, setDataBindingVariables pushes the values into the
 * layout's binding: all of them, or only those that differ from the model last bound to that view.
 * equals and hashCode decide which differences count. The pre- and post-bind hooks compare
 * hashCode against its value at addTo to catch edits made after the model was added.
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

public class GridItemEpoxyModel extends DataBindingEpoxyModel
        implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
  /**
   * Called with this model, the holder and the position after each bind, when it is non-null. It
   * enters equals and hashCode only by whether it is null.
   */
  private OnModelBoundListener<GridItemEpoxyModel, DataBindingEpoxyModel.DataBindingHolder> onBoundListener;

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
   * Clears this class's three fields before the base reset, so a reused instance starts with no
   * item, no click listener and no bound listener.
   */
  @Override
  public GridItemEpoxyModel reset() {
    onBoundListener = null;
    model = null;
    onItemClick = null;
    super.reset();
    return this;
  }

  @Override
  public GridItemEpoxyModel show() {
    super.show();
    return this;
  }

  @Override
  public GridItemEpoxyModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public GridItemEpoxyModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * After the base adds the model, addWithDebugValidation records its hashCode. handlePreBind and
   * handlePostBind later compare against that recorded value.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * The listeners compare only by whether they are null, while model uses HomeGridItem.equals. So
   * replacing one non-null click listener with another leaves the two models equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof GridItemEpoxyModel)) return false;
    if (!super.equals(o)) return false;
    GridItemEpoxyModel that = (GridItemEpoxyModel) o;
    if ((onBoundListener == null) != (that.onBoundListener == null)) {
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
    return R.layout.epoxy_holder_griditem;
  }

  /**
   * Each field adds only 0 or 1, so the hash reflects nullness, not content, and equal models
   * still hash alike. For example, take a base hash of 0, no bound listener, and both model and
   * onItemClick set. The listener and the three fixed zero terms keep the value at 0, model makes
   * it 1, and onItemClick makes it 1*31+1 = 32.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onBoundListener != null ? 1 : 0);
    result = 31 * result + (0);
    result = 31 * result + (0);
    result = 31 * result + (0);
    result = 31 * result + (model != null ? 1 : 0);
    result = 31 * result + (onItemClick != null ? 1 : 0);
    return result;
  }

  /**
   * Full bind for a view with no comparable previous model. setVariable returns false when the
   * layout declares no variable with that id, and that case throws IllegalStateException.
   */
  @Override
  protected void setDataBindingVariables(ViewDataBinding binding) {
    // 8 and 15 are the layout's data binding variable ids for model and onItemClick
    if (!binding.setVariable(8, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    };if (!binding.setVariable(15, onItemClick)) {
      throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    };
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding,
      EpoxyModel previousModel) {
    // A view last bound to a different model type gets the full bind, because its values cannot be
    // compared field by field.
    if (!(previousModel instanceof GridItemEpoxyModel)) {
      setDataBindingVariables(binding);
      return;
    }
    GridItemEpoxyModel that = (GridItemEpoxyModel) previousModel;
    // model is re-sent when HomeGridItem.equals says it changed. Two nulls count as unchanged.
    if (model != null ? !model.equals(that.model) : that.model != null) {
      binding.setVariable(8, model);
    }
    // onItemClick is re-sent only when it switches between null and non-null, matching the rule in
    // equals.
    if ((onItemClick == null) != (that.onItemClick == null)) {
      binding.setVariable(15, onItemClick);
    }
  }

  @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
    super.unbind(holder);
  }

  /**
   * Runs the optional bound listener first. The check then fails with the during-bind message if
   * the bind or the listener changed anything hashCode sees.
   */
  @Override
  public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder holder, int position) {
    if (onBoundListener != null) {
      onBoundListener.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Fails if a setter changed the hash between addTo and this bind.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder modelsSource,
      DataBindingEpoxyModel.DataBindingHolder holder, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public GridItemEpoxyModel hide() {
    super.hide();
    return this;
  }

  /**
   * Like the other id, show, hide, layout and spanSizeOverride overrides, this only narrows the
   * return type, so chained calls can still reach setModel and setOnItemClick.
   */
  @Override
  public GridItemEpoxyModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public String toString() {
    return "GriditemBindingModel_{"
        + "model=" + model
        + ", onItemClick=" + onItemClick
        + "}" + super.toString();
  }

  /**
   * onMutation runs before the write, so Epoxy can reject a change to a model already added to a
   * controller.
   */
  public GridItemEpoxyModel setModel(HomeGridItem model) {
    onMutation();
    this.model = model;
    return this;
  }

  /**
   * A different non-null listener does not change equals or hashCode. Only a switch to or from
   * null does.
   */
  public GridItemEpoxyModel setOnItemClick(listeners.ItemClickListener onItemClick) {
    onMutation();
    this.onItemClick = onItemClick;
    return this;
  }

  @Override
  public GridItemEpoxyModel id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public GridItemEpoxyModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public GridItemEpoxyModel id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public GridItemEpoxyModel id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public GridItemEpoxyModel id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public GridItemEpoxyModel layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }
}
