/*
 * Describes one Epoxy list row that inflates epoxy_holder_title and feeds a HomeScreenGridItemV2,
 * an OptionalButton and an ActionHandler into its data binding. Callers chain the setters and id
 * methods, then call addTo on a controller. Each setter calls onMutation before it stores its
 * value. The first bind pushes all three variables. A rebind against an earlier TitleBindingModel
 * pushes only the ones that equals and hashCode treat as changed, and those same two methods drive
 * the checks that run before and after binding.
 */
package com.app.nobrokerhood;

import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.app.nobrokerhood.models.HomeScreenGridItemV2;
import com.app.nobrokerhood.models.OptionalButton;

 public class TitleBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
   /**
    * Never pushed to the layout; equals and hashCode count it only by whether it is set.
    */
   private OnModelBoundListener<TitleBindingModel, DataBindingEpoxyModel.DataBindingHolder> boundListener;
   /**
    * Equals, hashCode and partial rebinds count this only by whether it is null, so swapping one
    * non-null item for another is not treated as a change.
    */
   private HomeScreenGridItemV2 model;
   /**
    * The only bound value compared by its own equals and hashCode, so a different non-null button
    * counts as a change.
    */
   private OptionalButton btnModel;
   private listeners.ActionHandler onButtonClick;

/**
 * This override and the show, hide, spanSizeOverride and id overrides only call the base method
 * and return this as TitleBindingModel, so chained setter calls keep their type.
 */
@Override
  public TitleBindingModel layout(int layoutRes) {
  super.layout(layoutRes);
  return this;
}

 public TitleBindingModel setModel(HomeScreenGridItemV2 model) {
  // Every setter here calls onMutation before changing its field, so Epoxy can flag changes made
  // after the model was added to a controller.
  onMutation();

 this.model = model;
  return this;
}

 public TitleBindingModel setBoundListener(OnModelBoundListener<TitleBindingModel, DataBindingEpoxyModel.DataBindingHolder> boundListener) {
  onMutation();

 this.boundListener = boundListener;
  return this;
}

 public TitleBindingModel setOnButtonClick(listeners.ActionHandler onButtonClick) {
  onMutation();

 this.onButtonClick = onButtonClick;
  return this;
}

 @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
  int visibleHeight, int visibleWidth, DataBindingEpoxyModel.DataBindingHolder holder) {
 super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
}

 @Override
  public void onVisibilityStateChanged(int visibilityState, DataBindingEpoxyModel.DataBindingHolder holder) {
 super.onVisibilityStateChanged(visibilityState, holder);
}

 @Override
  public TitleBindingModel reset() {
  // Clears all four fields before the base reset, so a reused instance keeps nothing from its last
  // use.
  boundListener = null;
  model = null;
  btnModel = null;
  onButtonClick = null;
  super.reset();
  return this;
}

 @Override
  public TitleBindingModel show() {
  super.show();
  return this;
}

 @Override
  public TitleBindingModel show(boolean show) {
  super.show(show);
  return this;
}

 @Override
  public TitleBindingModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
  super.spanSizeOverride(spanSizeOverride);
  return this;
}

 @Override
  public void addTo(EpoxyController controller) {
 super.addTo(controller);
 addWithDebugValidation(controller);
}

 /**
  * Checks identity, then type, then base state, then each field the same way hashCode does, so two
  * models with equal base state and different non-null items compare equal.
  */
 @Override
  public boolean equals(Object o) {
 if(o == this) {
   return true;
 }

 if(! (o instanceof TitleBindingModel)) {
   return false;
 }

 if(!super.equals(o)) {
   return false;
 }

  TitleBindingModel that = (TitleBindingModel) o;
 if((boundListener == null) != (that.boundListener == null)) {
   return false;
 }

 if((model == null) != (that.model == null)) {
   return false;
 }

 // Two null buttons match; a null and a non-null button do not.
 if(btnModel != null ? !btnModel.equals(that.btnModel) : that
  .btnModel != null) {
   return false;
 }
 if((onButtonClick == null) != (that.onButtonClick == null)) {
   return false;
 }

 return true;
}

 @Override
  protected int getDefaultLayout() {
 return R.layout.epoxy_holder_title;
}

 /**
  * Each step multiplies by 31 and then adds 1 or 0 for a nullness flag, or the button's own hash;
  * a set boundListener alone shifts the result by 31^6, because six steps follow it.
  */
 @Override
  public int hashCode() {
 int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (0 );
    result = 31 * result + (0 );
    result = 31 * result + (0 );
    result = 31 * result + (model != null ? 1 : 0);
    result = 31 * result + (btnModel != null ? btnModel.hashCode() : 0);
    result = 31 * result + (onButtonClick != null ? 1 : 0);
    return result;
}

 @Override
 protected void setDataBindingVariables(ViewDataBinding binding) {
 // If setVariable returns false, the layout has no variable with that id, and that becomes an
 // IllegalStateException.
 if (!binding.setVariable(8, model)) {    throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
  }

 if (!binding.setVariable(5, btnModel)) {    throw new IllegalStateException("The attribute btnModel was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
  }

 if (!binding.setVariable(11, onButtonClick)) {    throw new IllegalStateException("The attribute onButtonClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
  }
}

 /**
  * An earlier model of another type gets the full bind. Otherwise, if the old item was null and
  * the new one is set, the item is pushed, while two non-null items push nothing.
  */
 @Override
 protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
 if(!(previousModel instanceof TitleBindingModel)) {
  setDataBindingVariables(binding);
  return;
}

 TitleBindingModel that = (TitleBindingModel) previousModel;
 if ((model == null) != (that.model == null)) {    binding.setVariable(8, model);
  }

 if (btnModel != null ? !btnModel.equals(that.btnModel) : that.btnModel != null) {    binding.setVariable(5, btnModel);
  }

 if ((onButtonClick == null) != (that.onButtonClick == null)) {    binding.setVariable(11, onButtonClick);
  }
}

 @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
 super.unbind(holder);
}

 public TitleBindingModel setBtnModel(OptionalButton btnModel) {
  onMutation();

 this.btnModel = btnModel;
  return this;
}

 /**
  * The listener runs before the check, so a field it changes on this model is caught by that
  * check.
  */
 @Override
  public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder object, int position) {
 if(this.boundListener != null) {
   boundListener.onModelBound(this, object, position);
 }
 validateStateHasNotChangedSinceAdded("The model was changed during the bind call.",position);
}

 @Override
  public void handlePreBind(EpoxyViewHolder holder, DataBindingEpoxyModel.DataBindingHolder object,
  int position) {
 validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.",position);
}

 @Override
  public TitleBindingModel hide() {
  super.hide();
  return this;
}

 @Override
  public String toString() {
 return "TitleBindingModel_{" + "model=" + model + ", btnModel=" + btnModel + ", onButtonClick=" + onButtonClick + "}" + super.toString();
}

 @Override
  public TitleBindingModel id(long id) {
  super.id(id);
  return this;
}

 @Override
  public TitleBindingModel id(long id1, long id2) {
  super.id(id1, id2);
  return this;
}

 @Override
  public TitleBindingModel id(CharSequence key) {
  super.id(key);
  return this;
}

 @Override
  public TitleBindingModel id(CharSequence key, long id) {
  super.id(key, id);
  return this;
}

 @Override
  public TitleBindingModel id(CharSequence key1, CharSequence... keys) {
  super.id(key1, keys);
  return this;
}

 @Override
  public TitleBindingModel id(Number... ids) {
  super.id(ids);
  return this;
}

}
