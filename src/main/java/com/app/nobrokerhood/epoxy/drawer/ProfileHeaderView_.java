/*
 * Epoxy model for the drawer's profile header, built on ProfileHeaderView. It adds builder-style
 * setters, equality and hashing over the bound user, and the bind-time checks Epoxy expects from a
 * generated model. Each state-changing setter calls onMutation first, so Epoxy can reject changes
 * made after the model was added to a controller. addTo registers the model for the debug
 * validation that handlePreBind and handlePostBind run later. Holders come from the no-argument
 * constructor, and the layout is the drawer header item.
 */
package com.app.nobrokerhood.epoxy.drawer;

import android.view.ViewParent;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.User;

public class ProfileHeaderView_ extends ProfileHeaderView
    implements GeneratedModel<ProfileHeaderView.VH>, ProfileHeaderViewBuilder {
  /**
   * Set by onBind and cleared by reset; equals compares only whether it is present, so models that
   * differ only in which listener they hold still compare equal.
   */
  private OnModelBoundListener<ProfileHeaderView_, VH> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<ProfileHeaderView_, VH> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<ProfileHeaderView_, VH> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<ProfileHeaderView_, VH> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public ProfileHeaderView_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    // Adds the model to the controller, then registers it for Epoxy's debug checks, which let the
    // validate calls in the bind hooks detect later changes.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ProfileHeaderView_)) return false;
    if (!super.equals(o)) return false;
    ProfileHeaderView_ that = (ProfileHeaderView_) o;
    // Only whether a bound listener is set is compared, so swapping one listener for another does
    // not by itself make the models unequal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // Null-safe user comparison: two null users are equal, a null and a non-null user are not,
    // otherwise User.equals decides.
    if (getUser() != null ? !getUser().equals(that.getUser()) : that.getUser() != null) {
      return false;
    }
    return true;
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.epoxy_holder_drawer_header_item;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener contributes 1 or 0 rather than its own hash, so a new listener instance of the
    // same kind leaves the hash unchanged.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ProfileHeaderView_{" +
        "user=" + getUser() +
        "}" + super.toString();
  }

  @Override
  protected VH createNewHolder(ViewParent parent) {
    // The parent view is not passed to the holder.
    return new VH();
  }

  @Override
  public void handlePostBind(VH object, int position) {
    // The bound listener runs before the check below, so a listener that changes the model during
    // bind is caught by it.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);

  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, VH object, int position) {
    // Fails if the model's state changed after addTo recorded it and before this bind began.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public ProfileHeaderView_ hide() {
    super.hide();
    return this;
  }

  @Override
  public ProfileHeaderView_ onBind(
      OnModelBoundListener<ProfileHeaderView_, VH> listener) {
    // onMutation comes before the assignment, so an already-added model is rejected before any
    // field changes.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ProfileHeaderView_ onUnbind(OnModelUnboundListener<ProfileHeaderView_, VH> listener) {
    onMutation();
    return this;
  }

  @Override
  public ProfileHeaderView_ reset() {
    // The user is cleared through setUser rather than the user(...) builder, which skips that
    // builder's onMutation call.
    onModelBoundListener_epoxyGeneratedModel = null;
    setUser(null);
    super.reset();
    return this;
  }

  @Override
  public ProfileHeaderView_ user(User user) {
    onMutation();

    super.setUser(user);
    return this;
  }

  @Override
  public ProfileHeaderView_ layout(int arg0) {
    super.layout(arg0);
    return this;
  }

  @Override
  public ProfileHeaderView_ show() {
    super.show();
    return this;
  }

  @Override
  public ProfileHeaderView_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback arg0) {
    super.spanSizeOverride(arg0);
    return this;
  }

  @Override
  public void unbind(VH holder) {
    super.unbind(holder);
  }

  @Override
  public void onVisibilityChanged(float visibleWidthPercentage, float visibleHeightPercentage,
      int visibleWidthPx, int visibleHeightPx, VH holder) {
    super.onVisibilityChanged(visibleWidthPercentage, visibleHeightPercentage, visibleWidthPx, visibleHeightPx, holder);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, VH holder) {
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public ProfileHeaderView_ show(boolean show) {
    super.show(show);
    return this;
  }

  /**
   * Getter counterpart of the user(User) builder; it reads the value without calling onMutation.
   */
  public User user() {
    return super.getUser();
  }

  @Override
  public ProfileHeaderView_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ProfileHeaderView_, VH> onVisibilityChanged) {
    onMutation();
    return this;
  }

  @Override
  public ProfileHeaderView_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ProfileHeaderView_, VH> onVisibilityStateChanged) {
    onMutation();
    return this;
  }

  @Override
  public ProfileHeaderView_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ProfileHeaderView_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ProfileHeaderView_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ProfileHeaderView_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ProfileHeaderView_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public ProfileHeaderView_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }
}
