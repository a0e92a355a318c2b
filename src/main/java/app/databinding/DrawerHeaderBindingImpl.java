/*
 * Fills the drawer header's name, photo, subtitle and combined apartment/passcode text from the
 * bound variables, and forwards clicks to a DrawerActionListener. The constructor collects six
 * views through mapBindings, with slot 0 as the root. It also builds two click listeners that call
 * back into onClick with source ids 1 and 2, and calls invalidateAll so the first pass binds
 * everything. Variables arrive through setVariable or the typed setters. executeBindings runs
 * later, snapshots and clears mDirtyFlags under this object's monitor, computes derived values,
 * and writes only the views whose masks match.
 */
package app.databinding;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.DrawerModel;
import com.app.nobrokerhood.models.User;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickListenerImpl;
import listeners.DrawerActionListener;

/**
 * Each setter stores its variable and sets one dirty bit. executeBindings() then refreshes only the views whose
 * mask hits those bits. 0x1 drawerModel, 0x2 passcode, 0x4 visible, 0x8 subtitle, 0x10
 * apartmentName, 0x20 user, 0x40 actionListener, 0x80 full rebind.
 */
public class DrawerHeaderBindingImpl extends DrawerHeaderBinding implements ClickListenerImpl.ClickCallback {

  /**
   * Null because no view here is found by id; mapBindings fills slots 1 to 5 from the layout's
   * binding tags.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = null;
  }

  // views
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  /**
   * Both listeners are created once and reused. Each wraps this binding plus a source id that
   * onClick switches on: 1 for the root, 2 for the action icon.
   */
  private final android.view.View.OnClickListener mModelOnClickImpl;
  private final android.view.View.OnClickListener mHeaderIconOnClickImpl;
  private long mDirtyFlags = -1L;

  public DrawerHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                                 View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private DrawerHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order: 1 photoImage, 2 subtitleText, 3 actionIcon, 4 nameText, 5 apartmentNameText. The
    // casts below must follow that order to match the parent constructor's parameters.
    super(bindingComponent, root, 0
            ,(androidx.appcompat.widget.AppCompatTextView) bindings[2]
            ,(androidx.appcompat.widget.AppCompatTextView) bindings[5]
            ,(androidx.appcompat.widget.AppCompatTextView) bindings[4]
            ,(androidx.appcompat.widget.AppCompatImageView) bindings[1]
            ,(androidx.appcompat.widget.AppCompatImageView) bindings[3]
    );
    this.subtitleText.setTag(null);
    this.apartmentNameText.setTag(null);
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.nameText.setTag(null);
    this.photoImage.setTag(null);
    this.actionIcon.setTag(null);
    setRootTag(root);
    // listeners
    mModelOnClickImpl = new ClickListenerImpl(this, 1);
    mHeaderIconOnClickImpl = new ClickListenerImpl(this, 2);
    // Runs after both listeners exist, so the first pass can attach them under bit 0x80.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
      // 0x80 is included in every mask in executeBindings(), so one invalidateAll refreshes all views and attaches
      // the click listeners.
      mDirtyFlags = 0x80L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Ids 8, 17, 26, 4, 3, 23 and 12 map to drawerModel, passcode, visible, subtitle,
    // apartmentName, user and actionListener. Each setter reports the same id through
    // notifyPropertyChanged. Any other id changes nothing and returns false.
    if (8 == variableId) {
      setDrawerModel((DrawerModel) variable);
    }
    else if (17 == variableId) {
      setPasscode((String) variable);
    }
    else if (26 == variableId) {
      setVisible((Boolean) variable);
    }
    else if (4 == variableId) {
      setSubtitle((String) variable);
    }
    else if (3 == variableId) {
      setApartmentName((String) variable);
    }
    else if (23 == variableId) {
      setUser((User) variable);
    }
    else if (12 == variableId) {
      setActionListener((DrawerActionListener) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Bit 0x10 is in mask 0x92, so a new apartment name rebuilds the combined apartment/passcode
   * text.
   */
  public void setApartmentName(String apartmentName) {
    this.apartmentName = apartmentName;
    synchronized (this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  /**
   * Bit 0x8 is tested only by mask 0x88, which writes the subtitle text.
   */
  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
    synchronized (this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  /**
   * 0x1 is tested by no mask in executeBindings(). The model only matters at click time, when onClick reads the
   * field.
   */
  public void setDrawerModel(DrawerModel DrawerModel) {
    this.drawerModel = DrawerModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  /**
   * Bit 0x40 is in no view mask. onClick reads the field directly, so a new listener takes effect
   * on the next click without any view update.
   */
  public void setActionListener(DrawerActionListener ActionListener) {
    this.actionListener = ActionListener;
    synchronized (this) {
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  /**
   * Bit 0x2 is also in mask 0x92, so passcode and apartment name are always redrawn together
   * through one formatted string.
   */
  public void setPasscode(String passcode) {
    this.passcode = passcode;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(17);
    super.requestRebind();
  }

  /**
   * Bit 0x20 is in mask 0xa0, which refreshes both the name text and the photo.
   */
  public void setUser(User User) {
    this.user = User;
    synchronized (this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(23);
    super.requestRebind();
  }

  /**
   * Bit 0x4 is in mask 0x84, which sets only the action icon's visibility.
   */
  public void setVisible(Boolean visible) {
    this.visible = visible;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    switch (sourceId) {
      case 1: {
        DrawerModel drawerModel = this.drawerModel;
        DrawerActionListener actionListener = this.actionListener;
        boolean actionListenerJavaLangObjectNull = false;

        actionListenerJavaLangObjectNull = (actionListener) != (null);
        if (actionListenerJavaLangObjectNull) {
          actionListener.onDrawerItemClick(callbackArg_0, drawerModel);
        }
        break;
      }
      case 2: {
        DrawerActionListener actionListener = this.actionListener;
        boolean actionListenerJavaLangObjectNull = false;

        actionListenerJavaLangObjectNull = (actionListener) != (null);
        if (actionListenerJavaLangObjectNull) {
          actionListener.onHeaderActionIconClick(callbackArg_0);
        }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Snapshot, then clear under the lock: a setter running during this pass sets its bit in the
      // fresh mDirtyFlags and schedules another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Spanned apartmentNameText0 = null;
    int user1Visible = 0;
    java.lang.String userPersonName = null;
    java.lang.String apartmentName = this.apartmentName;
    java.lang.String subtitle = this.subtitle;
    java.lang.String passcode = this.passcode;
    Boolean user1 = this.visible;
    User user = this.user;

    // 0x92 combines passcode 0x2, apartmentName 0x10 and the full-rebind bit 0x80. The
    // apartment_name_passcode string gets apartmentName and then passcode as format arguments, and
    // the result is parsed as HTML into a Spanned.
    if ((dirtyFlags & 0x92L) != 0) {
      apartmentNameText0 = Html.fromHtml(String.format(apartmentNameText.getResources().getString(R.string.apartment_name_passcode), apartmentName, passcode));
    }
    if ((dirtyFlags & 0x84L) != 0) {
      // safeUnbox turns a null Boolean into false, so while visible is unset the icon is GONE.
      boolean user1Unboxed = ViewDataBinding.safeUnbox(user1);
      if((dirtyFlags & 0x84L) != 0) {
        if(user1Unboxed) {
          dirtyFlags |= 0x200L;
        } else {
          dirtyFlags |= 0x100L;
        }
      }
      // the action icon is shown only when visible is true
      user1Visible = user1Unboxed ? View.VISIBLE : View.GONE;
    }
    java.lang.String userPersonPhoto = null;
    boolean userPersonNameEmpty = false;

    // Walks from user to getPerson() with null checks, so a null user or person leaves the name
    // and photo null instead of throwing.
    if ((dirtyFlags & 0xa0L) != 0) {
      com.app.nobrokerhood.models.Person user1Person = null;
      if((user) != (null)) {
        user1Person = user.getPerson();
      }
      if((user1Person) != (null)) {
        userPersonPhoto = user1Person.getPhoto();
        userPersonName = user1Person.getName();
      }
      // Traced: a null name gives false, an empty name gives true, and any other name gives false.
      userPersonNameEmpty = userPersonName != null ? userPersonName.isEmpty() : false;
      if((dirtyFlags & 0xa0L) != 0) {
        if(userPersonNameEmpty) {
          dirtyFlags |= 0x800L;
        } else {
          dirtyFlags |= 0x400L;
        }
      }
    }
    if ((dirtyFlags & 0x88L) != 0) {
      TextViewBindingAdapter.setText(this.subtitleText, subtitle);
    }
    if ((dirtyFlags & 0x92L) != 0) {
      TextViewBindingAdapter.setText(this.apartmentNameText, apartmentNameText0);
    }
    // Only the full-rebind bit attaches the listeners, so they are set on the first pass and after
    // each invalidateAll, never by a setter alone.
    if ((dirtyFlags & 0x80L) != 0) {
      this.rootLayout.setOnClickListener(mModelOnClickImpl);
      this.actionIcon.setOnClickListener(mHeaderIconOnClickImpl);
    }
    if ((dirtyFlags & 0xa0L) != 0) {
      java.lang.String userPersonNameOrEmpty = userPersonNameEmpty ? "" : userPersonName;
      TextViewBindingAdapter.setText(this.nameText, userPersonNameOrEmpty);
      // The photo value is passed as is, and is null when the user or person is missing.
      User.loadImage(this.photoImage, userPersonPhoto);
    }
    if ((dirtyFlags & 0x84L) != 0) {
      this.actionIcon.setVisibility(user1Visible);
    }
  }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
