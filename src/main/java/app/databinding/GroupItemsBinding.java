/*
 * Abstract data binding for a group item row, holding its title text, icon and count text views.
 * It also holds two protected variables, a DrawerActionListener and a GroupItemsModel, for an
 * implementation's setters to fill.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.epoxy.drawer.GroupItemsModel;

import listeners.DrawerActionListener;

public abstract class GroupItemsBinding extends ViewDataBinding {
  public final AppCompatTextView titleText;

  public final AppCompatImageView iconImage;

  public final AppCompatTextView countText;

  protected DrawerActionListener listener;

  protected GroupItemsModel groupItems;

  protected GroupItemsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, AppCompatImageView iconImage, AppCompatTextView countText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.countText = countText;
  }

}
