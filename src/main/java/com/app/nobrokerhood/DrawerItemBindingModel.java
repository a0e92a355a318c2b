/*
 * Describes one drawer item row of an Epoxy list, drawn from the epoxy_holder_drawer_item
 * data-binding layout unless layout(int) sets another. Callers set a GroupItemsModel and a
 * sub-item click listener through chained setters that call onMutation first, then add the model
 * with addTo. On bind, both values are pushed into the layout by variable id, or only the changed
 * ones when the view last held a model of this class. equals, hashCode and the partial bind
 * compare the GroupItemsModel by equals and the listeners by nullness only.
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
import com.app.nobrokerhood.epoxy.drawer.GroupItemsModel;

import listeners.DrawerActionListener;

public class DrawerItemBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {
   /**
    * Called from handlePostBind after each bind; only its nullness affects equals and hashCode.
    */
   private OnModelBoundListener<DrawerItemBindingModel, DataBindingHolder> onModelBoundListener;
   /**
    * The one value field compared with equals, so its equals decides when Epoxy sees the row as
    * changed.
    */
   private GroupItemsModel model;
   /**
    * Compared only by nullness, so replacing one non-null listener with another is not seen as a
    * change or rebound.
    */
   private DrawerActionListener onDrawerSubItemClick;

   /**
    * The hide, show, id, layout and spanSizeOverride overrides delegate to EpoxyModel and return
    * this to keep chained calls on this type.
    */
   @Override
   public DrawerItemBindingModel hide() {
      super.hide();
      return this;
   }

   @Override
   public DrawerItemBindingModel show() {
      super.show();
      return this;
   }

   @Override
   public DrawerItemBindingModel show(boolean show) {
      super.show(show);
      return this;
   }

   @Override
   public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, DataBindingHolder holder) {
      super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
   }

   @Override
   public DrawerItemBindingModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback callback) {
      super.spanSizeOverride(callback);
      return this;
   }

   @Override
   public void onVisibilityStateChanged(int visibilityState, DataBindingHolder holder) {
      super.onVisibilityStateChanged(visibilityState, holder);
   }

   public DrawerItemBindingModel model(GroupItemsModel model) {
      // onMutation precedes the write so that, with debug validation on, changing the model after
      // addTo throws.
      this.onMutation();
      this.model = model;
      return this;
   }

   public DrawerItemBindingModel onDrawerSubItemClick(DrawerActionListener onDrawerSubItemClick) {
      this.onMutation();
      this.onDrawerSubItemClick = onDrawerSubItemClick;
      return this;
   }

   @Override
   public void addTo(EpoxyController controller) {
      super.addTo(controller);
      // Records the state that handlePreBind and handlePostBind later compare against when debug
      // validation is on.
      this.addWithDebugValidation(controller);
   }

   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof DrawerItemBindingModel)) {
         return false;
      } else if (!super.equals(other)) {
         return false;
      } else {
         DrawerItemBindingModel that = (DrawerItemBindingModel)other;
         // Listener nullness is checked first; then model is compared null-safely, both null
         // matching and one null not.
         if ((this.onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
         } else {
            if (this.model != null) {
               if (!this.model.equals(that.model)) {
                  return false;
               }
            } else if (that.model != null) {
               return false;
            }

            return (this.onDrawerSubItemClick == null) == (that.onDrawerSubItemClick == null);
         }
      }
   }

   @Override
   public void handlePostBind(DataBindingHolder holder, int position) {
      // The bound listener runs before the validation, so a mutation it makes is reported with the
      // message below.
      OnModelBoundListener<DrawerItemBindingModel, DataBindingHolder> listener = this.onModelBoundListener;
      if (listener != null) {
         listener.onModelBound(this, holder, position);
      }

      this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
   }

   @Override
   public void handlePreBind(EpoxyViewHolder viewHolder, DataBindingHolder holder, int position) {
      this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
   }

   @Override
   public int hashCode() {
      // Mirrors equals: the bound listener and click listener add 1 or 0, model adds its hashCode,
      // and the three zero terms only multiply by 31. With everything null the result is
      // super.hashCode() times 31 to the sixth power, wrapped as int.
      int result = ((((super.hashCode() * 31 + (this.onModelBoundListener != null ? 1 : 0)) * 31 + 0) * 31 + 0) * 31 + 0) * 31;
      return (result + (this.model != null ? this.model.hashCode() : 0)) * 31 + (this.onDrawerSubItemClick != null ? 1 : 0);
   }

   @Override
   public void unbind(DataBindingHolder holder) {
      super.unbind(holder);
   }

   @Override
   protected int getDefaultLayout() {
      return R.layout.epoxy_holder_drawer_item;
   }

   @Override
   public DrawerItemBindingModel id(long id) {
      super.id(id);
      return this;
   }

   @Override
   public DrawerItemBindingModel id(long id1, long id2) {
      super.id(id1, id2);
      return this;
   }

   @Override
   public DrawerItemBindingModel id(CharSequence key) {
      super.id(key);
      return this;
   }

   @Override
   public DrawerItemBindingModel id(CharSequence key, long id) {
      super.id(key, id);
      return this;
   }

   @Override
   public DrawerItemBindingModel id(CharSequence key, CharSequence... otherKeys) {
      super.id(key, otherKeys);
      return this;
   }

   @Override
   public DrawerItemBindingModel id(Number... ids) {
      super.id(ids);
      return this;
   }

   @Override
   public DrawerItemBindingModel layout(int layoutRes) {
      super.layout(layoutRes);
      return this;
   }

   @Override
   protected void setDataBindingVariables(ViewDataBinding binding) {
      // A false return means the layout has no variable with that id and becomes an
      // IllegalStateException; if model fails, the listener is never set.
      if (!binding.setVariable(8, this.model)) {
         throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
      } else if (!binding.setVariable(13, this.onDrawerSubItemClick)) {
         throw new IllegalStateException("The attribute onDrawerSubItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
      }
   }

   @Override
   protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel<?> previouslyBoundModel) {
      // A model of another class, or null, gets the full bind; otherwise only the differing values
      // are pushed, without checking setVariable's result.
      if (!(previouslyBoundModel instanceof DrawerItemBindingModel)) {
         this.setDataBindingVariables(binding);
      } else {
         DrawerItemBindingModel previous = (DrawerItemBindingModel)previouslyBoundModel;
         // model is pushed when it changes under null-safe equals, for example from one
         // GroupItemsModel to an unequal one or to null.
         if (this.model != null) {
            if (!this.model.equals(previous.model)) {
               binding.setVariable(8, this.model);
            }
         } else if (previous.model != null) {
            binding.setVariable(8, this.model);
         }

         // The listener is pushed only when it switches between null and non-null.
         if ((this.onDrawerSubItemClick == null) != (previous.onDrawerSubItemClick == null)) {
            binding.setVariable(13, this.onDrawerSubItemClick);
         }
      }
   }

   @Override
   public DrawerItemBindingModel reset() {
      // Clears all three fields, the bound listener included, before super.reset.
      this.onModelBoundListener = null;
      this.model = null;
      this.onDrawerSubItemClick = null;
      super.reset();
      return this;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // Prints model and the click listener but not the bound listener, then the superclass
      // string.
      builder.append("DrawerItemBindingModel_{model=");
      builder.append(this.model);
      builder.append(", onDrawerSubItemClick=");
      builder.append(this.onDrawerSubItemClick);
      builder.append("}");
      builder.append(super.toString());
      return builder.toString();
   }
}
