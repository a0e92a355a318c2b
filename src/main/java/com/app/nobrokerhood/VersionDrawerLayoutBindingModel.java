/*
 * Describes one Epoxy list row that inflates epoxy_holder_version_drawer_layout, binds a single
 * String into it and implements VersionDrawerLayoutBindingModelBuilder, so callers can also set it
 * up through that interface. The version setter calls onMutation before it stores the text. The
 * pre- and post-bind hooks check that the model has not changed since it was added to a
 * controller. The text is compared with String.equals, so a rebind against an earlier instance of
 * this class pushes it again only when it differs.
 */
package com.app.nobrokerhood;

import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;

import modelbuilders.VersionDrawerLayoutBindingModelBuilder;

 public class VersionDrawerLayoutBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder>, VersionDrawerLayoutBindingModelBuilder {
   /**
    * Never bound to the layout; counted only by whether it is set.
    */
   private OnModelBoundListener<VersionDrawerLayoutBindingModel, DataBindingEpoxyModel.DataBindingHolder> boundListener;
   /**
    * Compared by content: "1.0" against "1.1" is a change, two nulls match, and null against any
    * text is a change.
    */
   private String version;

/**
 * As with show, hide, spanSizeOverride and the id overloads, this only calls the base method and
 * returns this with the subclass type so chains keep it.
 */
@Override
  public VersionDrawerLayoutBindingModel layout(int layoutRes) {
  super.layout(layoutRes);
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
  public VersionDrawerLayoutBindingModel reset() {
  // Clears both fields before the base reset, so a reused instance keeps no old text or listener.
  boundListener = null;
  version = null;
  super.reset();
  return this;
}

 @Override
  public VersionDrawerLayoutBindingModel show() {
  super.show();
  return this;
}

 @Override
  public VersionDrawerLayoutBindingModel show(boolean show) {
  super.show(show);
  return this;
}

 @Override
  public VersionDrawerLayoutBindingModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
  super.spanSizeOverride(spanSizeOverride);
  return this;
}

 @Override
 public VersionDrawerLayoutBindingModel version(String version) {
  // onMutation comes before the store, so a change after the model joins a controller can be
  // reported.
  onMutation();

 this.version = version;
  return this;
}

 @Override
  public void addTo(EpoxyController controller) {
 super.addTo(controller);
 addWithDebugValidation(controller);
}

 /**
  * Order is identity, type, base state, then listener nullness and version content, matching the
  * terms in hashCode.
  */
 @Override
  public boolean equals(Object o) {
 if(o == this) {
   return true;
 }

 if(! (o instanceof VersionDrawerLayoutBindingModel)) {
   return false;
 }

 if(!super.equals(o)) {
   return false;
 }

  VersionDrawerLayoutBindingModel that = (VersionDrawerLayoutBindingModel) o;
 if((boundListener == null) != (that.boundListener == null)) {
   return false;
 }

 if(version != null ? !version.equals(that.version) : that
  .version != null) {
   return false;
 }

 return true;
}

 @Override
  protected int getDefaultLayout() {
 return R.layout.epoxy_holder_version_drawer_layout;
}

 /**
  * Each step multiplies by 31 and then adds; the boundListener flag has four steps after it, so
  * setting it alone shifts the result by 31^4, while a null version adds 0.
  */
 @Override
  public int hashCode() {
 int result = super.hashCode();
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (0 );
    result = 31 * result + (0 );
    result = 31 * result + (0 );
    result = 31 * result + (version != null ? version.hashCode() : 0);
    return result;
}

 @Override
 protected void setDataBindingVariables(ViewDataBinding binding) {
 // A false return means the layout has no variable with that id, and it becomes an
 // IllegalStateException.
 if (!binding.setVariable(24, version)) {    throw new IllegalStateException("The attribute version was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
  }
}

 /**
  * An earlier model of another type gets the full bind. Otherwise "1.0" followed by "1.1" pushes
  * the new text, while equal strings push nothing.
  */
 @Override
 protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel previousModel) {
 if(!(previousModel instanceof VersionDrawerLayoutBindingModel)) {
  setDataBindingVariables(binding);
  return;
}

 VersionDrawerLayoutBindingModel that = (VersionDrawerLayoutBindingModel) previousModel;
 if (version != null ? !version.equals(that.version) : that.version != null) {    binding.setVariable(24, version);
  }
}

 @Override
  public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
 super.unbind(holder);
}

 @Override
  public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder object, int position) {
 // Runs the listener first, so any change it makes to this model is caught by the check below.
 if(this.boundListener != null) {
   boundListener.onModelBound(this, object, position);
 }
 validateStateHasNotChangedSinceAdded("The model was changed during the bind call.",position);
}

 @Override
  public void handlePreBind(EpoxyViewHolder holder, DataBindingEpoxyModel.DataBindingHolder object,
  int position) {
 // Throws if the model changed between being added and this bind.
 validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.",position);
}

 @Override
  public VersionDrawerLayoutBindingModel hide() {
  super.hide();
  return this;
}

 @Override
  public VersionDrawerLayoutBindingModel id(long id) {
  super.id(id);
  return this;
}

 @Override
  public String toString() {
 // The listener is left out, so only the version text and base state appear.
 return "VersionDrawerLayoutBindingModel_{" + "version=" + version + "}" + super.toString();
}

 @Override
  public VersionDrawerLayoutBindingModel id(long id1, long id2) {
  super.id(id1, id2);
  return this;
}

 @Override
  public VersionDrawerLayoutBindingModel id(CharSequence key) {
  super.id(key);
  return this;
}

 @Override
  public VersionDrawerLayoutBindingModel id(CharSequence key, long id) {
  super.id(key, id);
  return this;
}

 @Override
  public VersionDrawerLayoutBindingModel id(CharSequence key1, CharSequence... keys) {
  super.id(key1, keys);
  return this;
}

 @Override
  public VersionDrawerLayoutBindingModel id(Number... ids) {
  super.id(ids);
  return this;
}

}
