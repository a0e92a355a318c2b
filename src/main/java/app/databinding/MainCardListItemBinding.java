/*
 * Holds typed references to the views of a card list item layout. It builds them either by
 * inflating the layout into a parent or by binding an existing view tree. bind looks each required
 * child up by id in a fixed order and throws a NullPointerException naming the first id it cannot
 * find, so a binding is created only when every view is present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

public final class MainCardListItemBinding implements ViewBinding {

  /**
   * After inflate this is the parent itself, because inflate attaches the layout to the parent and
   * then binds the parent.
   */
  private final View rootView;

  public final FrameLayout animLayer;

  public final AppCompatImageView imgProfile;

  public final Barrier titleTopBarrier;

  public final TextView txtDescription;

  public final TextView txtTitle;

  public final TextView txtType;

  public final View viewOffline;

  public final View viewOnline;

  private MainCardListItemBinding(View rootView, FrameLayout animLayer,
      AppCompatImageView imgProfile, Barrier titleTopBarrier, TextView txtDescription,
      TextView txtTitle, TextView txtType, View viewOffline, View viewOnline) {
    this.rootView = rootView;
    this.animLayer = animLayer;
    this.imgProfile = imgProfile;
    this.titleTopBarrier = titleTopBarrier;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
    this.txtType = txtType;
    this.viewOffline = viewOffline;
    this.viewOnline = viewOnline;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static MainCardListItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A parent is required here, since the layout is inflated straight into it and the parent
    // becomes the binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the views to it, so bind then
    // searches the parent's tree for the children.
    inflater.inflate(R.layout.main_card_list_item, parent);
    return bind(parent);
  }

  public static MainCardListItemBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id is assigned before each lookup, so after a break it still holds the id that was not
    // found. Example: if animLayer, imgProfile, titleTopBarrier and txtDescription are found but
    // txtTitle is not, the message names txtTitle.
    missingId: {
      id = R.id.animLayer;
      FrameLayout animLayer = ViewBindings.findChildViewById(rootView, id);
      if (animLayer == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      AppCompatImageView imgProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.titleTopBarrier;
      Barrier titleTopBarrier = ViewBindings.findChildViewById(rootView, id);
      if (titleTopBarrier == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txtType;
      TextView txtType = ViewBindings.findChildViewById(rootView, id);
      if (txtType == null) {
        break missingId;
      }

      id = R.id.viewOffline;
      View viewOffline = ViewBindings.findChildViewById(rootView, id);
      if (viewOffline == null) {
        break missingId;
      }

      id = R.id.viewOnline;
      View viewOnline = ViewBindings.findChildViewById(rootView, id);
      if (viewOnline == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded.
      return new MainCardListItemBinding(rootView, animLayer, imgProfile, titleTopBarrier,
          txtDescription, txtTitle, txtType, viewOffline, viewOnline);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
