/*
 * Abstract data binding for the drawer header layout, holding its five views and the variables the
 * layout binds. The protected fields, from user through actionListener, are written by the
 * implementation's setters and read when it refreshes views or handles clicks. Both static inflate
 * methods go through ViewDataBinding.inflateInternal with no parent and no attachment, so the
 * caller must add getRoot() to a view tree itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.DrawerModel;
import com.app.nobrokerhood.models.User;

import listeners.DrawerActionListener;

public abstract class DrawerHeaderBinding extends ViewDataBinding {
  public final AppCompatTextView subtitleText;

  public final AppCompatTextView apartmentNameText;

  public final AppCompatTextView nameText;

  public final AppCompatImageView photoImage;

  public final AppCompatImageView actionIcon;

  protected User user;

  protected Boolean visible;

  protected String subtitle;

  protected String apartmentName;

  protected DrawerModel drawerModel;

  protected String passcode;

  protected DrawerActionListener actionListener;

  /**
   * Each view argument is stored in the field of the same name; the implementation passes views
   * pulled from its mapBindings array in this parameter order.
   */
  protected DrawerHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView subtitleText, AppCompatTextView apartmentNameText,
      AppCompatTextView nameText, AppCompatImageView photoImage, AppCompatImageView actionIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subtitleText = subtitleText;
    this.apartmentNameText = apartmentNameText;
    this.nameText = nameText;
    this.photoImage = photoImage;
    this.actionIcon = actionIcon;
  }

  /**
   * Convenience form that passes DataBindingUtil.getDefaultComponent() as the component to the overload below.
   */
  public static DrawerHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates epoxy_holder_drawer_header_item detached from any parent. The cast assumes the
   * binding that the component produces for that layout is this type.
   */
  @Deprecated
  public static DrawerHeaderBinding inflate(LayoutInflater inflater,
      Object component) {
    return (DrawerHeaderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.epoxy_holder_drawer_header_item, null, false, component);
  }

}
