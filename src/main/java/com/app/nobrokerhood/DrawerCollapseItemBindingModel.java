/*
 * Describes one collapsible drawer row that binds a DrawerModel and a header click handler into
 * the drawer collapse layout. It also implements HeaderModelBuilder, so code written against that
 * interface can set the model and the expand listener. The expand listener arrives as an
 * OnModelClickListener and is stored as a View.OnClickListener wrapper that the layout can use
 * directly. Setters call onMutation, addTo registers the row, and the pre-bind and post-bind hooks
 * check that the row has not changed since it was added. equals and hashCode compare the
 * DrawerModel by value and the handler only by presence, and a rebind writes only the variables
 * that differ.
 */
package com.app.nobrokerhood;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModel.SpanSizeOverrideCallback;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.app.nobrokerhood.models.DrawerModel;

import builders.HeaderModelBuilder;

/**
 * Epoxy data binding model for the collapsible drawer item layout.
 */
public class DrawerCollapseItemBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder>, HeaderModelBuilder {
  /**
   * When non-null, this is notified after each bind. It counts only as present or absent in equals
   * and hashCode.
   */
  private OnModelBoundListener<DrawerCollapseItemBindingModel, DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;

  private DrawerModel model;

  private View.OnClickListener onHeaderExpanded;

  @Override
  public DrawerCollapseItemBindingModel setModel(DrawerModel model) {
    onMutation();
    this.model = model;
    return this;
  }

  /**
   * Returns the stored DrawerModel, which may be null before setModel is called or after reset.
   */
  public DrawerModel getModel() {
    return model;
  }

  @Override
  public DrawerCollapseItemBindingModel setOnHeaderExpanded(
      OnModelClickListener<DrawerCollapseItemBindingModel, DataBindingHolder> listener) {
    onMutation();
    if (listener == null) {
      this.onHeaderExpanded = null;
    } else {
      this.onHeaderExpanded = new WrappedEpoxyModelClickListener<>(listener);
    }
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
  public DrawerCollapseItemBindingModel reset() {
    // Clears the model, the header handler and the bound callback before the base reset, leaving
    // nothing from earlier use.
    onModelBoundListener_epoxyGeneratedModel = null;
    model = null;
    onHeaderExpanded = null;
    super.reset();
    return this;
  }

  @Override
  public DrawerCollapseItemBindingModel show() {
    super.show();
    return this;
  }

  @Override
  public DrawerCollapseItemBindingModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public DrawerCollapseItemBindingModel spanSizeOverride(SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // The base add happens first, then validation records this row's state. Later checks compare
    // against hashCode, so anything that alters the view must feed it.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof DrawerCollapseItemBindingModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    DrawerCollapseItemBindingModel that = (DrawerCollapseItemBindingModel) o;
    // Presence of the bound callback is compared, not identity, matching the 1 or 0 that hashCode
    // adds for it.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (model != null ? !model.equals(that.model) : that.model != null) {
      return false;
    }
    // Two rows whose handlers are both set compare equal even though each holds a different
    // wrapper instance.
    if ((onHeaderExpanded == null) != (that.onHeaderExpanded == null)) {
      return false;
    }
    return true;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_drawer_collapse_item;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    // fixed zero terms
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + 0;
    result = 31 * result + (model != null ? model.hashCode() : 0);
    // Example: with a base hash of 0, no bound callback, a null model and a handler set, the
    // result is 1. Removing the handler gives 0. Int overflow wraps silently.
    result = 31 * result + (onHeaderExpanded != null ? 1 : 0);
    return result;
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding) {
    // A false return means the layout has no variable with this id. The model is written before
    // the handler, so a missing model variable throws before the handler is set.
    if (!binding.setVariable(8, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(14, onHeaderExpanded)) {
      throw new IllegalStateException("The attribute onHeaderExpanded was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
    // An earlier row of a different class, or none, cannot be diffed, so both variables are
    // written through the full bind.
    if (!(previousModel instanceof DrawerCollapseItemBindingModel)) {
      setDataBindingVariables(binding);
      return;
    }
    DrawerCollapseItemBindingModel that = (DrawerCollapseItemBindingModel) previousModel;
    if (model != null ? !model.equals(that.model) : that.model != null) {
      binding.setVariable(8, model);
    }
    // A replaced handler that stays non-null does not pass this test, so the binding keeps the
    // earlier wrapper.
    if ((onHeaderExpanded == null) != (that.onHeaderExpanded == null)) {
      binding.setVariable(14, onHeaderExpanded);
    }
  }

  @Override
  public void unbind(DataBindingHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(final DataBindingHolder object, int position) {
    // The callback runs before the state check, so a change it makes to this row is detected right
    // after.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, DataBindingHolder object,
      final int position) {
    // Catches setter calls made after addTo, before those values reach the view.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public DrawerCollapseItemBindingModel hide() {
    super.hide();
    return this;
  }

  @Override
  public DrawerCollapseItemBindingModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public String toString() {
    // The handler prints as its wrapper's toString, not as the listener that was passed in.
    return "DrawerCollapseItemBindingModel_{"
        + "model=" + model
        + ", onHeaderExpanded=" + onHeaderExpanded
        + "}"
        + super.toString();
  }

  @Override
  public DrawerCollapseItemBindingModel id(long id1, long id2) {
    // These id, show and hide overrides only return this class, so chains can continue with its
    // setters.
    super.id(id1, id2);
    return this;
  }

  @Override
  public DrawerCollapseItemBindingModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public DrawerCollapseItemBindingModel id(CharSequence key1, long id1) {
    super.id(key1, id1);
    return this;
  }

  @Override
  public DrawerCollapseItemBindingModel id(CharSequence key1, CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public DrawerCollapseItemBindingModel id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public DrawerCollapseItemBindingModel layout(int layoutRes) {
    // Replaces the default collapse layout. The new layout must still declare both variables, or
    // the full bind throws.
    super.layout(layoutRes);
    return this;
  }
}
