/*
 * Binds a HomeGridItem to a card view: its icon, card background colour, texts and text colours,
 * and routes taps on one text view to an ItemClickListener. Each setter stores its variable, sets
 * that variable's dirty bit and requests a rebind. executeBindings later snapshots and clears the
 * bits, then updates only the views tied to the bits that were set. The click path reads the
 * current item and handler at tap time through onClick, so a new handler takes effect without a
 * rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickListenerImpl;

import com.app.nobrokerhood.models.CarouselItemDetail;
import com.app.nobrokerhood.models.HomeGridItem;
import com.app.nobrokerhood.models.HomeScreenGridItemV2Kt;
import com.app.nobrokerhood.models.ScreenDetails;

@SuppressWarnings("unchecked")
public class HomeGridItemBindingImpl extends BaseCarouselItemBinding implements ClickListenerImpl.ClickCallback {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // With no id table, every one of the six slots is filled by mapBindings without looking up
    // view ids.
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final CardView mboundView1;
  @NonNull
  private final ConstraintLayout mboundView3;
  /**
   * Created once in the constructor with source id 1, wrapping this binding as its
   * ClickListenerImpl.ClickCallback.
   */
  @Nullable
  private final View.OnClickListener mCallback1;

  public HomeGridItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private HomeGridItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base class receives slots 5, 4, 3 and 2 in that order; slots 0 and 1 are the card and
    // the inner ConstraintLayout, kept privately below.
    super(bindingComponent, root, 0, (AppCompatImageView) bindings[5], (AppCompatTextView) bindings[4],
        (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[2]);
    this.icon.setTag(null);
    this.mboundView1 = (CardView) bindings[0];
    this.mboundView1.setTag(null);
    this.mboundView3 = (ConstraintLayout) bindings[1];
    this.mboundView3.setTag(null);
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    this.viewAllText.setTag(null);
    setRootTag(root);
    // The listener is built before invalidateAll, so the first executeBindings, which sees bit
    // 0x8, has a non-null listener to attach.
    mCallback1 = new ClickListenerImpl(this, 1);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // Copying and clearing the flags under the lock means a setter that runs during binding sets a
    // fresh bit and schedules another pass, instead of its change being lost.
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    HomeGridItem gridItem = mGridItem;
    boolean gridItemScreen_detailsCard_background_colorJavaLangObjectNull = false;
    String cardBackgroundColor = null;
    String gridItemTitle;
    String gridItemTitleTextColor;
    String gridItemSubTitle;
    String gridItemSubTitleTextColor;
    String gridItemIconUrl;
    String gridItemScreen_detailsCard_background_color;
    String gridItemButton_text;

    // 0x9 combines the item bit 0x1 and the full-invalidate bit 0x8. After setItem alone,
    // dirtyFlags is 0x1, so 0x1 & 0x9 = 0x1 and every item-driven view is refreshed. After
    // setHandler alone it is 0x2, and 0x2 & 0x9 = 0, so nothing here runs.
    if ((dirtyFlags & 0x9L) != 0) {
      ScreenDetails gridItemScreen_details;

      // A null item leaves every value null, so each view below is bound with null.
      if (gridItem != null) {
        // read gridItem.title
        gridItemTitle = gridItem.getTitle();
        // read gridItem.titleTextColor
        gridItemTitleTextColor = gridItem.getTitleTextColor();
        // read gridItem.screen_details
        gridItemScreen_details = gridItem.getScreen_details();
        // read gridItem.subTitle
        gridItemSubTitle = gridItem.getSubTitle();
        // read gridItem.subTitleTextColor
        gridItemSubTitleTextColor = gridItem.getSubTitleTextColor();
        // read gridItem.button_text
        gridItemButton_text = gridItem.getButton_text();
        // read gridItem.iconUrl
        gridItemIconUrl = gridItem.getIconUrl();
      } else {
        gridItemIconUrl = null;
        gridItemTitle = null;
        gridItemTitleTextColor = null;
        gridItemScreen_details = null;
        gridItemSubTitle = null;
        gridItemSubTitleTextColor = null;
        gridItemButton_text = null;
      }

      // The colour is read in a second step because screen_details may itself be null even when
      // the item is not.
      if (gridItemScreen_details != null) {
        // read gridItem.screen_details.card_background_color
        gridItemScreen_detailsCard_background_color = gridItemScreen_details.getCard_background_color();
      } else {
        gridItemScreen_detailsCard_background_color = null;
      }
      // read gridItem.screen_details.card_background_color == null
      gridItemScreen_detailsCard_background_colorJavaLangObjectNull = gridItemScreen_detailsCard_background_color == null;
      if ((dirtyFlags & 0x9L) != 0) {
        if (gridItemScreen_detailsCard_background_colorJavaLangObjectNull) {
          dirtyFlags |= 0x20L;
        }
        else {
          dirtyFlags |= 0x10L;
        }
      }
    } else {
      // No bit asks for these values on this path, but they are still assigned so Java's
      // definite-assignment rule is met.
      gridItemIconUrl = null;
      gridItemTitle = null;
      gridItemTitleTextColor = null;
      gridItemButton_text = null;
      gridItemScreen_detailsCard_background_color = null;
      gridItemSubTitle = null;
      gridItemSubTitleTextColor = null;
    }
    // For example, a null card_background_color yields "#FFFFFF", while a value such as "#F5F5F5"
    // is passed through unchanged.
    if ((dirtyFlags & 0x9L) != 0) {
      // cards without a configured background colour are drawn white
      cardBackgroundColor = gridItemScreen_detailsCard_background_colorJavaLangObjectNull ? "#FFFFFF" : gridItemScreen_detailsCard_background_color;
    }
    if ((dirtyFlags & 0x9L) != 0) {
      // The icon and card colour go through HomeGridItem's static adapters and the text colours
      // through HomeScreenGridItemV2Kt, each receiving the possibly null values computed above.
      HomeGridItem.IconBindingAdapter.loadImage(this.icon, gridItemIconUrl);
      HomeGridItem.IconBindingAdapter.bindColor(this.mboundView3, cardBackgroundColor);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, gridItemButton_text);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, gridItemSubTitle);
      HomeScreenGridItemV2Kt.textColor(this.subtitleText, gridItemSubTitleTextColor);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.viewAllText, gridItemTitle);
      HomeScreenGridItemV2Kt.textColor(this.viewAllText, gridItemTitleTextColor);
    }
    // The listener is attached only when the full-invalidate bit 0x8 is set, not on item-only
    // changes, since mCallback1 itself never changes after construction.
    if ((dirtyFlags & 0x8L) != 0) {
      this.titleText.setOnClickListener(mCallback1);
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }
  @Override
  @SuppressWarnings("unchecked")
  public boolean setVariable(int variableId, @Nullable  Object variable)  {
    boolean variableSet = true;
    // 8: item, 15: handler, 25: detail
    if (8 == variableId) {
      setItem((HomeGridItem) variable);
    }
    else if (15 == variableId) {
      setHandler((listeners.ItemClickListener) variable);
    }
    else if (25 == variableId) {
      setDetail((CarouselItemDetail) variable);
    }
    else {
      // Any other id is reported back as not handled by returning false.
      variableSet = false;
    }
      return variableSet;
  }

  /**
   * Sets bit 0x1, which drives every item-dependent view in executeBindings, and notifies
   * observers of property 8.
   */
  public void setItem(@Nullable HomeGridItem Item) {
    this.mGridItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }
  /**
   * Sets bit 0x2, which executeBindings never tests; the handler is only read when a tap reaches
   * onClick.
   */
  public void setHandler(@Nullable listeners.ItemClickListener Handler) {
    this.mViewModel = Handler;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(15);
    super.requestRebind();
  }
  /**
   * Stores the detail without setting a dirty bit or requesting a rebind, so executeBindings does
   * not react to it.
   */
  public void setDetail(@Nullable CarouselItemDetail Detail) {
    this.detail = Detail;
  }

  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    // localize variables for thread safety
    // gridItem
    HomeGridItem gridItem = mGridItem;
    // viewModel
    listeners.ItemClickListener viewModel = mViewModel;

    // If no handler is set the tap is ignored; the item is passed even when null, so a handler
    // must accept a null item.
    if (viewModel != null) {
        viewModel.onGridItemClick(callbackArg_0, gridItem);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): handler
        flag 3 (0x8L): null
        flag 4 (0x10L): card background color present
        flag 5 (0x20L): card background color missing
    flag mapping end*/
}
