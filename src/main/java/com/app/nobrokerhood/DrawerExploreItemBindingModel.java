/*
 * Describes one drawer explore row that binds a DrawerModel, a symbol string and a
 * DrawerActionListener into the drawer explore layout. Setters store each value after onMutation,
 * and addTo places the row in an EpoxyController, whose recorded state is checked again around
 * binding. equals and hashCode compare the DrawerModel and the symbol by value, and the listener
 * only by whether one is set. A full bind writes three layout variables and fails if the layout
 * lacks any of them. A rebind from an earlier row of this class writes only those that differ.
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
import com.app.nobrokerhood.models.DrawerModel;

import listeners.DrawerActionListener;

/**
 * Epoxy data binding model for the drawer explore item layout.
 */
public class DrawerExploreItemBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {
  /**
   * Called from handlePostBind when set. Equality and hashing see it only as null or not null, and
   * reset clears it.
   */
  private OnModelBoundListener<DrawerExploreItemBindingModel, DataBindingHolder> onModelBoundListener_epoxyGeneratedModel;

  private DrawerModel model;

  /**
   * A plain string compared and hashed by content, so changing it to an equal string does not
   * count as a change.
   */
  private String symbol;

  private DrawerActionListener onDrawerItemClick;

  /**
   * onMutation runs first, so a row already added to a controller can refuse the new model before
   * it is stored.
   */
  public DrawerExploreItemBindingModel setModel(DrawerModel model) {
    onMutation();
    this.model = model;
    return this;
  }

  /**
   * Any listener makes the row differ from one with none, but two different listeners compare
   * equal, since only nullness is checked.
   */
  public DrawerExploreItemBindingModel setOnDrawerItemClick(DrawerActionListener onDrawerItemClick) {
    onMutation();
    this.onDrawerItemClick = onDrawerItemClick;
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
  public DrawerExploreItemBindingModel reset() {
    // All four fields of this class are cleared, including the symbol, before the base class
    // resets its own state.
    onModelBoundListener_epoxyGeneratedModel = null;
    model = null;
    symbol = null;
    onDrawerItemClick = null;
    super.reset();
    return this;
  }

  @Override
  public DrawerExploreItemBindingModel show() {
    super.show();
    return this;
  }

  @Override
  public DrawerExploreItemBindingModel show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public DrawerExploreItemBindingModel spanSizeOverride(SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * Like the other setters, it calls onMutation before storing and returns this for chaining. A
   * null symbol is allowed and is compared as absent.
   */
  public DrawerExploreItemBindingModel setSymbol(String symbol) {
    onMutation();
    this.symbol = symbol;
    return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Validation starts after the base add and records the hash then, so the symbol must take part
    // in hashCode for a later edit to it to be detected.
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof DrawerExploreItemBindingModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    DrawerExploreItemBindingModel that = (DrawerExploreItemBindingModel) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (model != null ? !model.equals(that.model) : that.model != null) {
      return false;
    }
    // Unlike the listener, the symbol is compared by String.equals, so two rows with the same text
    // are equal even if they hold different string objects.
    if (symbol != null ? !symbol.equals(that.symbol) : that.symbol != null) {
      return false;
    }
    // Only presence is checked, matching the 1 or 0 that hashCode adds for the listener.
    if ((onDrawerItemClick == null) != (that.onDrawerItemClick == null)) {
      return false;
    }
    return true;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_drawer_explore_item;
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
    // Example: with a base hash of 0, no bound callback and a null model, a symbol s and no
    // listener give 31 * s.hashCode(). Adding a listener gives 31 times that plus 1, wrapping on
    // int overflow.
    result = 31 * result + (symbol != null ? symbol.hashCode() : 0);
    result = 31 * result + (onDrawerItemClick != null ? 1 : 0);
    return result;
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding) {
    // Each setVariable returns false when the layout has no variable with that id. The three
    // writes run in order, so a failure on one leaves the variables after it unset.
    if (!binding.setVariable(8, model)) {
      throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(21, symbol)) {
      throw new IllegalStateException("The attribute symbol was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
    if (!binding.setVariable(12, onDrawerItemClick)) {
      throw new IllegalStateException("The attribute onDrawerItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
    }
  }

  @Override
  protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
    // With no earlier row of this class to diff against, all three variables are written through
    // the full bind.
    if (!(previousModel instanceof DrawerExploreItemBindingModel)) {
      setDataBindingVariables(binding);
      return;
    }
    DrawerExploreItemBindingModel that = (DrawerExploreItemBindingModel) previousModel;
    if (model != null ? !model.equals(that.model) : that.model != null) {
      binding.setVariable(8, model);
    }
    // The symbol is written again only when its text changed, using the same test as equals.
    if (symbol != null ? !symbol.equals(that.symbol) : that.symbol != null) {
      binding.setVariable(21, symbol);
    }
    // A non-null listener replaced by another non-null one fails this test, so the binding keeps
    // the earlier listener.
    if ((onDrawerItemClick == null) != (that.onDrawerItemClick == null)) {
      binding.setVariable(12, onDrawerItemClick);
    }
  }

  @Override
  public void unbind(DataBindingHolder holder) {
    super.unbind(holder);
  }

  @Override
  public void handlePostBind(final DataBindingHolder object, int position) {
    // The callback runs before the check, so a setter it calls on this row makes the validation
    // fail.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, DataBindingHolder object,
      final int position) {
    // Reports a setter called after addTo before any of the row's values are written to the view.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public DrawerExploreItemBindingModel hide() {
    super.hide();
    return this;
  }

  @Override
  public DrawerExploreItemBindingModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public String toString() {
    // Lists the model, symbol and listener through their own toString, then the base description.
    return "DrawerExploreItemBindingModel_{"
        + "model=" + model
        + ", symbol=" + symbol
        + ", onDrawerItemClick=" + onDrawerItemClick
        + "}"
        + super.toString();
  }

  @Override
  public DrawerExploreItemBindingModel id(long id1, long id2) {
    // These id, show and hide overrides only narrow the return type, so chains can continue with
    // this class's setters.
    super.id(id1, id2);
    return this;
  }

  @Override
  public DrawerExploreItemBindingModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public DrawerExploreItemBindingModel id(CharSequence key1, long id1) {
    super.id(key1, id1);
    return this;
  }

  @Override
  public DrawerExploreItemBindingModel id(CharSequence key1, CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public DrawerExploreItemBindingModel id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public DrawerExploreItemBindingModel layout(int layoutRes) {
    // Replaces the default explore layout. The new layout must declare all three variables, or the
    // full bind throws.
    super.layout(layoutRes);
    return this;
  }
}
