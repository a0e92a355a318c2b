/*
 * Describes an Epoxy row drawn from the epoxy_holder_empty data-binding layout unless layout(int)
 * sets another, carrying a HomeGridItem and an item click listener. Chained setters call
 * onMutation before writing, then addTo adds the model to a controller with debug validation.
 * Binding pushes onItemClick and then model into the layout by variable id, fully or, against a
 * previous model of this class, only where they differ. handlePreBind and handlePostBind check
 * that the fields were not changed after addTo.
 */
package com.app.nobrokerhood;

import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.DataBindingEpoxyModel.DataBindingHolder;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.app.nobrokerhood.models.HomeGridItem;

import listeners.ItemClickListener;

public class EmptyBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {
   /**
    * Called from handlePostBind after each bind; its nullness alone enters equals and hashCode.
    */
   private OnModelBoundListener<EmptyBindingModel, DataBindingHolder> onModelBoundListener;
   /**
    * Set first in the full bind, so a missing layout variable for it stops model from being set
    * too.
    */
   private ItemClickListener onItemClick;
   /**
    * Changes to it trigger a rebind only through its own equals; hashCode sees just whether it is
    * null.
    */
   private HomeGridItem model;

   /**
    * The hide, show, id, layout and spanSizeOverride overrides delegate and return this so chained
    * calls keep this type.
    */
   @Override
   public EmptyBindingModel hide() {
      super.hide();
      return this;
   }

   @Override
   public EmptyBindingModel show() {
      super.show();
      return this;
   }

   @Override
   public EmptyBindingModel show(boolean show) {
      super.show(show);
      return this;
   }

   @Override
   protected int getDefaultLayout() {
      return R.layout.epoxy_holder_empty;
   }

   @Override
   public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, DataBindingHolder holder) {
      super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
   }

   @Override
   public EmptyBindingModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback callback) {
      super.spanSizeOverride(callback);
      return this;
   }

   @Override
   public void onVisibilityStateChanged(int visibilityState, DataBindingHolder holder) {
      super.onVisibilityStateChanged(visibilityState, holder);
   }

   public EmptyBindingModel model(HomeGridItem model) {
      // onMutation comes before the write so that, with debug validation on, a change after addTo
      // throws.
      this.onMutation();
      this.model = model;
      return this;
   }

   public EmptyBindingModel onItemClick(ItemClickListener onItemClick) {
      this.onMutation();
      this.onItemClick = onItemClick;
      return this;
   }

   @Override
   public void addTo(EpoxyController controller) {
      super.addTo(controller);
      // Records the added state that handlePreBind and handlePostBind compare against when debug
      // validation is on.
      this.addWithDebugValidation(controller);
   }

   /**
    * The listeners are compared only by whether they are null. The HomeGridItem is compared with
    * equals, so Epoxy rebinds when the item changes.
    */
   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof EmptyBindingModel)) {
         return false;
      } else if (!super.equals(other)) {
         return false;
      } else {
         EmptyBindingModel that = (EmptyBindingModel)other;
         if (this.onModelBoundListener == null != (that.onModelBoundListener == null)) {
            return false;
         } else if (this.onItemClick == null != (that.onItemClick == null)) {
            return false;
         } else {
            // Null-safe: a null model equals only a null model.
            return this.model != null ? this.model.equals(that.model) : that.model == null;
         }
      }
   }

   @Override
   public EmptyBindingModel id(long id) {
      super.id(id);
      return this;
   }

   @Override
   public EmptyBindingModel id(long id1, long id2) {
      super.id(id1, id2);
      return this;
   }

   @Override
   public EmptyBindingModel id(CharSequence key) {
      super.id(key);
      return this;
   }

   @Override
   public EmptyBindingModel id(CharSequence key, long id) {
      super.id(key, id);
      return this;
   }

   @Override
   public EmptyBindingModel id(CharSequence key, CharSequence... otherKeys) {
      super.id(key, otherKeys);
      return this;
   }

   @Override
   public EmptyBindingModel id(Number... ids) {
      super.id(ids);
      return this;
   }

   @Override
   public EmptyBindingModel layout(int layoutRes) {
      super.layout(layoutRes);
      return this;
   }

   @Override
   public void handlePostBind(DataBindingHolder holder, int position) {
      // The bound listener runs before validation, so a change it makes during bind is caught with
      // this message.
      OnModelBoundListener<EmptyBindingModel, DataBindingHolder> listener = this.onModelBoundListener;
      if (listener != null) {
         listener.onModelBound(this, holder, position);
      }

      this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
   }

   @Override
   public void handlePreBind(EpoxyViewHolder viewHolder, DataBindingHolder holder, int position) {
      // Runs before variables are pushed, catching a setter call between addTo and bind.
      this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
   }

   @Override
   public int hashCode() {
      // All three fields add only 1 or 0 by nullness, so two non-null items that differ still
      // share a hash, which equals allows since it only needs equal models to hash alike. With all
      // fields null the result is super.hashCode() times 31 to the sixth power, wrapped as int.
      return (((((super.hashCode() * 31 + (this.onModelBoundListener != null ? 1 : 0)) * 31 + 0) * 31 + 0) * 31 + 0) * 31
            + (this.onItemClick != null ? 1 : 0)) * 31 + (this.model != null ? 1 : 0);
   }

   @Override
   public void unbind(DataBindingHolder holder) {
      super.unbind(holder);
   }

   @Override
   protected void setDataBindingVariables(ViewDataBinding binding) {
      // A false return means the layout has no variable with that id, turned into an
      // IllegalStateException that names the attribute.
      if (!binding.setVariable(15, this.onItemClick)) {
         throw new IllegalStateException("The attribute onItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
      } else if (!binding.setVariable(8, this.model)) {
         throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
      }
   }

   /**
    * Against a previous model of this class, onItemClick is set only when it switches between null
    * and non-null. The HomeGridItem is set whenever it differs from the previous one.
    */
   @Override
   protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel<?> previouslyBoundModel) {
      // A model of another class, or null, gets the full bind with its checks; the partial path
      // below ignores setVariable's result.
      if (!(previouslyBoundModel instanceof EmptyBindingModel)) {
         this.setDataBindingVariables(binding);
      } else {
         EmptyBindingModel previous = (EmptyBindingModel)previouslyBoundModel;
         if ((this.onItemClick == null) != (previous.onItemClick == null)) {
            binding.setVariable(15, this.onItemClick);
         }

         if (this.model != null ? !this.model.equals(previous.model) : previous.model != null) {
            binding.setVariable(8, this.model);
         }
      }

   }

   @Override
   public EmptyBindingModel reset() {
      // Clears the bound listener and both bound fields before super.reset.
      this.onModelBoundListener = null;
      this.onItemClick = null;
      this.model = null;
      super.reset();
      return this;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // Leaves out the bound listener and appends the superclass string after the closing brace.
      builder.append("EmptyBindingModel_{onItemClick=");
      builder.append(this.onItemClick);
      builder.append(", model=");
      builder.append(this.model);
      builder.append("}");
      builder.append(super.toString());
      return builder.toString();
   }
}
