/*
 * Describes one Epoxy list row that inflates epoxy_holder_title_small and binds three values into
 * it: a HomeScreenGridItemV2, an OptionalButton and an ActionHandler. Callers chain setters and id
 * methods and then add the model to a controller, and every setter calls onMutation first. Binding
 * pushes all three variables, unless an earlier TitleSmallBindingModel filled the view. In that
 * case only the values that equals and hashCode treat as changed are pushed again. The bound
 * listener, when one is set, runs after each bind and before the state check.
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

 public class TitleSmallBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
   /**
    * Kept out of the layout; equals and hashCode count only whether it is set.
    */
   private OnModelBoundListener<TitleSmallBindingModel, DataBindingEpoxyModel.DataBindingHolder> boundListener;
   /**
    * Only whether this is null counts in equals, hashCode and partial rebinds, so one non-null
    * item replacing another is not seen as a change.
    */
   private HomeScreenGridItemV2 model;
   /**
    * Compared through its own equals and hashCode, unlike the other bound values, so any different
    * button counts as a change.
    */
   private OptionalButton btnModel;
   private listeners.ActionHandler onButtonClick;

/**
 * Like the show, hide, spanSizeOverride and id overrides, this only calls the base method and
 * returns this as TitleSmallBindingModel, so chained setter calls keep their type.
 */
@Override
  public TitleSmallBindingModel layout(int layoutRes) {
  super.layout(layoutRes);
  return this;
}

 public TitleSmallBindingModel setModel(HomeScreenGridItemV2 model) {
  // onMutation runs before the field changes, as in each setter here, so Epoxy can flag edits made
  // once the model is in a controller.
  onMutation();

 this.model = model;
  return this;
}

 public TitleSmallBindingModel setBoundListener(OnModelBoundListener<TitleSmallBindingModel, DataBindingEpoxyModel.DataBindingHolder> boundListener) {
  onMutation();

 this.boundListener = boundListener;
  return this;
}

 public TitleSmallBindingModel setOnButtonClick(listeners.ActionHandler onButtonClick) {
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
  public void onVisibilityStateChanged(int current, DataBindingEpoxyModel.DataBindingHolder holder) {
 super.onVisibilityStateChanged(current, holder);
}

 @Override
  public TitleSmallBindingModel reset() {
  // Nulls every field before the base reset, so a recycled instance carries no earlier values.
  boundListener = null;
  model = null;
  btnModel = null;
  onButtonClick = null;
  super.reset();
  return this;
}

 @Override
  public TitleSmallBindingModel show() {
  super.show();
  return this;
}

 @Override
  public TitleSmallBindingModel show(boolean show) {
  super.show(show);
  return this;
}

 @Override
  public TitleSmallBindingModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
  super.spanSizeOverride(spanSizeOverride);
  return this;
}

 @Override
  public void addTo(EpoxyController controller) {
 super.addTo(controller);
 addWithDebugValidation(controller);
}

 /**
  * Tests identity, type and base state first, then each field as hashCode does; models holding two
  * different non-null items but equal base state therefore compare equal.
  */
 @Override
  public boolean equals(Object o) {
 if(o == this) {
   return true;
 }

 if(! (o instanceof TitleSmallBindingModel)) {
   return false;
 }

 if(!super.equals(o)) {
   return false;
 }

  TitleSmallBindingModel that = (TitleSmallBindingModel) o;
 if((boundListener == null) != (that.boundListener == null)) {
   return false;
 }

 if((model == null) != (that.model == null)) {
   return false;
 }

 // Both null match, while exactly one null is a mismatch.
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
 return R.layout.epoxy_holder_title_small;
}

 /**
  * Every step multiplies by 31 before adding a 1-or-0 nullness flag or the button's hash; setting
  * only boundListener moves the result by 31^6, since six steps come after it.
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
 // A false return from setVariable means the layout declares no variable with that id, and it is
 // turned into an IllegalStateException.
 if (!binding.setVariable(8, model)) {    throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
  }

 if (!binding.setVariable(5, btnModel)) {    throw new IllegalStateException("The attribute btnModel was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
  }

 if (!binding.setVariable(11, onButtonClick)) {    throw new IllegalStateException("The attribute onButtonClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
  }
}

 /**
  * Falls back to the full bind when the earlier model is another type. Otherwise, if the old item
  * was null and this one is set, the item is pushed, but two non-null items push nothing.
  */
 @Override
 protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
 if(!(previousModel instanceof TitleSmallBindingModel)) {
  setDataBindingVariables(binding);
  return;
}

 TitleSmallBindingModel that = (TitleSmallBindingModel) previousModel;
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

 public TitleSmallBindingModel setBtnModel(OptionalButton btnModel) {
  onMutation();

 this.btnModel = btnModel;
  return this;
}

 /**
  * The listener is called first, so any field it changes on this model is caught by the check that
  * follows.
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
 // Throws if the state moved between addTo and this bind.
 validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.",position);
}

 @Override
  public TitleSmallBindingModel hide() {
  super.hide();
  return this;
}

 @Override
  public String toString() {
 return "TitleSmallBindingModel_{" + "model=" + model + ", btnModel=" + btnModel + ", onButtonClick=" + onButtonClick + "}" + super.toString();
}

 @Override
  public TitleSmallBindingModel id(long id) {
  super.id(id);
  return this;
}

 @Override
  public TitleSmallBindingModel id(long id1, long id2) {
  super.id(id1, id2);
  return this;
}

 @Override
  public TitleSmallBindingModel id(CharSequence key) {
  super.id(key);
  return this;
}

 @Override
  public TitleSmallBindingModel id(CharSequence key, long id) {
  super.id(key, id);
  return this;
}

 @Override
  public TitleSmallBindingModel id(CharSequence key1, CharSequence... keys) {
  super.id(key1, keys);
  return this;
}

 @Override
  public TitleSmallBindingModel id(Number... ids) {
  super.id(ids);
  return this;
}

}
