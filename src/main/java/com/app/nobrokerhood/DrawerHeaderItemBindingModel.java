/*
 * Describes the drawer header row of an Epoxy list, drawn from the epoxy_holder_drawer_header_item
 * data-binding layout unless layout(int) sets another. Callers fill the user, watchAvailable flag,
 * DrawerModel, three strings and a click listener through chained setters, then add the model with
 * addTo; each setter calls onMutation before it writes. On bind, setDataBindingVariables pushes
 * every field into the layout by variable id. When the view last held a model of this class, it
 * pushes only the fields that differ. equals and hashCode, like the partial bind, treat user and
 * both listeners by nullness only.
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
import com.app.nobrokerhood.models.DrawerModel;
import com.app.nobrokerhood.models.User;

import listeners.DrawerActionListener;

public class DrawerHeaderItemBindingModel extends DataBindingEpoxyModel implements GeneratedModel<DataBindingHolder> {
   /**
    * Called from handlePostBind after each bind with this model, its holder and the position;
    * equals and hashCode see only whether it is null.
    */
   private OnModelBoundListener<DrawerHeaderItemBindingModel, DataBindingHolder> onModelBoundListener;
   /**
    * Compared by nullness alone in equals, hashCode and the partial bind, so replacing one
    * non-null User with another does not count as a change.
    */
   private User user;
   /**
    * Boxed, so null is a third state beside true and false; equals and the partial bind compare it
    * with null-safe Boolean.equals.
    */
   private Boolean watchAvailable;
   private DrawerModel model;
   private String apartment;
   private String passcode;
   private String apartmentStatus;
   /**
    * Treated like user: only whether it is null matters when models are compared or partly
    * rebound.
    */
   private DrawerActionListener onDrawerItemClick;

   /**
    * hide, show, spanSizeOverride, the id overloads and layout only call the EpoxyModel method and
    * return this, so a chain of calls keeps this type and its setters.
    */
   @Override
   public DrawerHeaderItemBindingModel hide() {
      super.hide();
      return this;
   }

   @Override
   public DrawerHeaderItemBindingModel show() {
      super.show();
      return this;
   }

   @Override
   public DrawerHeaderItemBindingModel show(boolean show) {
      super.show(show);
      return this;
   }

   @Override
   protected int getDefaultLayout() {
      return R.layout.epoxy_holder_drawer_header_item;
   }

   @Override
   public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, DataBindingHolder holder) {
      super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
   }

   @Override
   public DrawerHeaderItemBindingModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback callback) {
      super.spanSizeOverride(callback);
      return this;
   }

   @Override
   public void onVisibilityStateChanged(int visibilityState, DataBindingHolder holder) {
      super.onVisibilityStateChanged(visibilityState, holder);
   }

   public DrawerHeaderItemBindingModel watchAvailable(Boolean watchAvailable) {
      // onMutation runs before the write so that, with debug validation on, Epoxy throws if this
      // model is changed after it was added to a controller; the other setters follow the same
      // order.
      this.onMutation();
      this.watchAvailable = watchAvailable;
      return this;
   }

   public DrawerHeaderItemBindingModel apartmentStatus(String apartmentStatus) {
      this.onMutation();
      this.apartmentStatus = apartmentStatus;
      return this;
   }

   @Override
   public void addTo(EpoxyController controller) {
      super.addTo(controller);
      // Runs after super.addTo registers the model and records its state for debug validation,
      // which handlePreBind and handlePostBind later check against.
      this.addWithDebugValidation(controller);
   }

   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof DrawerHeaderItemBindingModel)) {
         return false;
      } else if (!super.equals(other)) {
         return false;
      } else {
         DrawerHeaderItemBindingModel that = (DrawerHeaderItemBindingModel)other;
         // The bound listener and user count only by nullness: two models holding different
         // non-null users are equal here.
         if ((this.onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
         }

         if ((this.user == null) != (that.user == null)) {
            return false;
         }

         // watchAvailable, model and the three strings use null-safe equals: both null matches,
         // one null does not, otherwise equals decides.
         if (this.watchAvailable != null) {
            if (!this.watchAvailable.equals(that.watchAvailable)) {
               return false;
            }
         } else if (that.watchAvailable != null) {
            return false;
         }

         if (this.model != null) {
            if (!this.model.equals(that.model)) {
               return false;
            }
         } else if (that.model != null) {
            return false;
         }

         if (this.apartment != null) {
            if (!this.apartment.equals(that.apartment)) {
               return false;
            }
         } else if (that.apartment != null) {
            return false;
         }

         if (this.passcode != null) {
            if (!this.passcode.equals(that.passcode)) {
               return false;
            }
         } else if (that.passcode != null) {
            return false;
         }

         if (this.apartmentStatus != null) {
            if (!this.apartmentStatus.equals(that.apartmentStatus)) {
               return false;
            }
         } else if (that.apartmentStatus != null) {
            return false;
         }

         // The click listener, like the bound listener, matches when both are null or both are
         // non-null.
         return (this.onDrawerItemClick == null) == (that.onDrawerItemClick == null);
      }
   }

   @Override
   public void handlePostBind(DataBindingHolder holder, int position) {
      OnModelBoundListener<DrawerHeaderItemBindingModel, DataBindingHolder> listener = this.onModelBoundListener;
      if (listener != null) {
         // The listener runs before the validation below, so a change it makes to the model is
         // caught by that check.
         listener.onModelBound(this, holder, position);
      }

      // With debug validation on, compares the current hashCode with the one recorded by addTo and
      // throws with this message if they differ.
      this.validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
   }

   @Override
   public void handlePreBind(EpoxyViewHolder viewHolder, DataBindingHolder holder, int position) {
      // Checked before any variable is pushed, catching a setter call made after addTo but before
      // binding.
      this.validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
   }

   @Override
   public int hashCode() {
      // Folds the fields in with factor 31, mirroring equals: listeners and user add 1 if non-null
      // and 0 if null, and the three fixed zero terms only add a factor. With every field null the
      // result is super.hashCode() times 31 to the eleventh power, wrapped in int arithmetic.
      int result = (((((super.hashCode() * 31 + (this.onModelBoundListener != null ? 1 : 0)) * 31 + 0) * 31 + 0) * 31 + 0) * 31
            + (this.user != null ? 1 : 0)) * 31;
      // Value fields add their own hashCode, so models that are equal by equals get equal hashes.
      result = (result + (this.watchAvailable != null ? this.watchAvailable.hashCode() : 0)) * 31;
      result = (result + (this.model != null ? this.model.hashCode() : 0)) * 31;
      result = (result + (this.apartment != null ? this.apartment.hashCode() : 0)) * 31;
      result = (result + (this.passcode != null ? this.passcode.hashCode() : 0)) * 31;
      return (result + (this.apartmentStatus != null ? this.apartmentStatus.hashCode() : 0)) * 31
            + (this.onDrawerItemClick != null ? 1 : 0);
   }

   public DrawerHeaderItemBindingModel model(DrawerModel model) {
      this.onMutation();
      this.model = model;
      return this;
   }

   @Override
   public void unbind(DataBindingHolder holder) {
      super.unbind(holder);
   }

   @Override
   protected void setDataBindingVariables(ViewDataBinding binding) {
      // setVariable returns false when the layout declares no variable with that id; each failure
      // becomes an IllegalStateException naming the field, and because the checks are chained,
      // variables after the first missing one are left unset.
      if (!binding.setVariable(23, this.user)) {
         throw new IllegalStateException("The attribute user was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
      } else if (!binding.setVariable(26, this.watchAvailable)) {
         throw new IllegalStateException("The attribute watchAvailable was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
      } else if (!binding.setVariable(8, this.model)) {
         throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
      } else if (!binding.setVariable(3, this.apartment)) {
         throw new IllegalStateException("The attribute apartment was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
      } else if (!binding.setVariable(17, this.passcode)) {
         throw new IllegalStateException("The attribute passcode was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
      } else if (!binding.setVariable(4, this.apartmentStatus)) {
         throw new IllegalStateException("The attribute apartmentStatus was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
      } else if (!binding.setVariable(12, this.onDrawerItemClick)) {
         throw new IllegalStateException("The attribute onDrawerItemClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
      }
   }

   @Override
   protected void setDataBindingVariables(ViewDataBinding binding, EpoxyModel<?> previouslyBoundModel) {
      // Anything other than this class, including null, gets the full bind, since there are no
      // matching fields to compare.
      if (!(previouslyBoundModel instanceof DrawerHeaderItemBindingModel)) {
         this.setDataBindingVariables(binding);
      } else {
         DrawerHeaderItemBindingModel previous = (DrawerHeaderItemBindingModel)previouslyBoundModel;
         // user is pushed only when it turns null or non-null, matching equals, so swapping one
         // non-null User for another leaves the old one in the layout.
         if ((this.user == null) != (previous.user == null)) {
            binding.setVariable(23, this.user);
         }

         // The value fields are pushed when null-safe equals finds a difference: for apartment,
         // going from "A" to "B" or from "A" to null calls setVariable, while "A" to "A" or null
         // to null does not. Return values are not checked here, unlike the full bind.
         if (this.watchAvailable != null) {
            if (!this.watchAvailable.equals(previous.watchAvailable)) {
               binding.setVariable(26, this.watchAvailable);
            }
         } else if (previous.watchAvailable != null) {
            binding.setVariable(26, this.watchAvailable);
         }

         if (this.model != null) {
            if (!this.model.equals(previous.model)) {
               binding.setVariable(8, this.model);
            }
         } else if (previous.model != null) {
            binding.setVariable(8, this.model);
         }

         if (this.apartment != null) {
            if (!this.apartment.equals(previous.apartment)) {
               binding.setVariable(3, this.apartment);
            }
         } else if (previous.apartment != null) {
            binding.setVariable(3, this.apartment);
         }

         if (this.passcode != null) {
            if (!this.passcode.equals(previous.passcode)) {
               binding.setVariable(17, this.passcode);
            }
         } else if (previous.passcode != null) {
            binding.setVariable(17, this.passcode);
         }

         if (this.apartmentStatus != null) {
            if (!this.apartmentStatus.equals(previous.apartmentStatus)) {
               binding.setVariable(4, this.apartmentStatus);
            }
         } else if (previous.apartmentStatus != null) {
            binding.setVariable(4, this.apartmentStatus);
         }

         // The click listener is pushed only when its nullness changes, so a new non-null listener
         // leaves the old one bound.
         if ((this.onDrawerItemClick == null) != (previous.onDrawerItemClick == null)) {
            binding.setVariable(12, this.onDrawerItemClick);
         }
      }
   }

   public DrawerHeaderItemBindingModel apartment(String apartment) {
      this.onMutation();
      this.apartment = apartment;
      return this;
   }

   public DrawerHeaderItemBindingModel passcode(String passcode) {
      this.onMutation();
      this.passcode = passcode;
      return this;
   }

   public DrawerHeaderItemBindingModel onDrawerItemClick(DrawerActionListener onDrawerItemClick) {
      this.onMutation();
      this.onDrawerItemClick = onDrawerItemClick;
      return this;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      // Lists the fields in declaration order without onModelBoundListener, then appends the
      // superclass string after the closing brace.
      builder.append("DrawerHeaderItemBindingModel_{user=");
      builder.append(this.user);
      builder.append(", watchAvailable=");
      builder.append(this.watchAvailable);
      builder.append(", model=");
      builder.append(this.model);
      builder.append(", apartment=");
      builder.append(this.apartment);
      builder.append(", passcode=");
      builder.append(this.passcode);
      builder.append(", apartmentStatus=");
      builder.append(this.apartmentStatus);
      builder.append(", onDrawerItemClick=");
      builder.append(this.onDrawerItemClick);
      builder.append("}");
      builder.append(super.toString());
      return builder.toString();
   }

   public DrawerHeaderItemBindingModel user(User user) {
      this.onMutation();
      this.user = user;
      return this;
   }

   @Override
   public DrawerHeaderItemBindingModel reset() {
      // Every field, including the bound listener, is cleared before super.reset, so nothing from
      // earlier setter calls survives.
      this.onModelBoundListener = null;
      this.user = null;
      this.watchAvailable = null;
      this.model = null;
      this.apartment = null;
      this.passcode = null;
      this.apartmentStatus = null;
      this.onDrawerItemClick = null;
      super.reset();
      return this;
   }

   @Override
   public DrawerHeaderItemBindingModel id(long id) {
      super.id(id);
      return this;
   }

   @Override
   public DrawerHeaderItemBindingModel id(long id1, long id2) {
      super.id(id1, id2);
      return this;
   }

   @Override
   public DrawerHeaderItemBindingModel id(CharSequence key) {
      super.id(key);
      return this;
   }

   @Override
   public DrawerHeaderItemBindingModel id(CharSequence key, long id) {
      super.id(key, id);
      return this;
   }

   @Override
   public DrawerHeaderItemBindingModel id(CharSequence key, CharSequence... otherKeys) {
      super.id(key, otherKeys);
      return this;
   }

   @Override
   public DrawerHeaderItemBindingModel id(Number... ids) {
      super.id(ids);
      return this;
   }

   @Override
   public DrawerHeaderItemBindingModel layout(int layoutRes) {
      super.layout(layoutRes);
      return this;
   }
}
