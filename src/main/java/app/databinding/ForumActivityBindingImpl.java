/*
 * Builds the forum screen binding by mapping the inflated view tree into a fixed array and casting
 * each slot to the field it fills. The static table pairs view ids with slot numbers.
 * ViewDataBinding.mapBindings walks the root and places each matching view in its slot, and the
 * private constructor hands those slots to the base class. The binding declares no variables or
 * observed fields, so a rebind only clears the dirty flag and never touches a view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.utilities.RichEditText;

@SuppressWarnings("unchecked")
public class ForumActivityBindingImpl extends ForumActivityBinding {

  /**
   * Maps view ids to slots in the bindings array; slots 0 and 1 are used but are not located
   * through this table.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.layoutForumHeader, 2);
    sViewsWithIds.put(R.id.bookingLayout, 3);
    sViewsWithIds.put(R.id.header_icon, 4);
    sViewsWithIds.put(R.id.title_tv, 5);
    sViewsWithIds.put(R.id.typing_text_view, 6);
    sViewsWithIds.put(R.id.add_text_view, 7);
    sViewsWithIds.put(R.id.add_image_view, 8);
    sViewsWithIds.put(R.id.nsvForum, 9);
    sViewsWithIds.put(R.id.replyRecyclerView, 10);
    sViewsWithIds.put(R.id.glAttachments, 11);
    sViewsWithIds.put(R.id.llDocument, 12);
    sViewsWithIds.put(R.id.llCamera, 13);
    sViewsWithIds.put(R.id.llGallery, 14);
    sViewsWithIds.put(R.id.llAudio, 15);
    sViewsWithIds.put(R.id.llLocation, 16);
    sViewsWithIds.put(R.id.llContact, 17);
    sViewsWithIds.put(R.id.bottomLinearLayout, 18);
    sViewsWithIds.put(R.id.replyRelativeLayout, 19);
    sViewsWithIds.put(R.id.replyTextView, 20);
    sViewsWithIds.put(R.id.closeReplyImageView, 21);
    sViewsWithIds.put(R.id.imageRelativeLayout, 22);
    sViewsWithIds.put(R.id.imageListRecyclerView, 23);
    sViewsWithIds.put(R.id.rlReplyBlock, 24);
    sViewsWithIds.put(R.id.rlReply, 25);
    sViewsWithIds.put(R.id.emojiRelativeLayout, 26);
    sViewsWithIds.put(R.id.iv_emoji, 27);
    sViewsWithIds.put(R.id.chat_sdk_et_message_to_send, 28);
    sViewsWithIds.put(R.id.ivRecordingHint, 29);
    sViewsWithIds.put(R.id.tvRecordingHint, 30);
    sViewsWithIds.put(R.id.llcameraAttachment, 31);
    sViewsWithIds.put(R.id.rlAttachments, 32);
    sViewsWithIds.put(R.id.ivAttachment, 33);
    sViewsWithIds.put(R.id.cameraRelativeLayout, 34);
    sViewsWithIds.put(R.id.chat_sdk_btn_options, 35);
    sViewsWithIds.put(R.id.ivRecordAudio, 36);
    sViewsWithIds.put(R.id.chat_sdk_btn_chat_send_message, 37);
    sViewsWithIds.put(R.id.ivDummyHolder, 38);
    sViewsWithIds.put(R.id.scrollToLastImageView, 39);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  public ForumActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 40 slots cover indices 0 to 39, the largest slot in the id table; this count must stay
    // above every slot number used there.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 40, null, sViewsWithIds));
  }

  private ForumActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the view type actually at that slot, or construction fails with a
    // ClassCastException. The argument order follows the base constructor's parameters, not slot
    // order; for example, slot 8 goes second, as addUserText.
    super(bindingComponent, root, 0, (RelativeLayout) bindings[3], (ImageView) bindings[8],
        (AppCompatTextView) bindings[7], (ImageView) bindings[4], (LinearLayout) bindings[18],
        (RelativeLayout) bindings[34], (ImageView) bindings[37], (ImageView) bindings[35],
        (RichEditText) bindings[28], (ImageView) bindings[21], (RelativeLayout) bindings[26],
        (LinearLayout) bindings[11], (RecyclerView) bindings[23], (RelativeLayout) bindings[22],
        (ImageView) bindings[33], (ImageView) bindings[38], (ImageView) bindings[27],
        (ImageView) bindings[36], (ImageView) bindings[29],
        // the reply header is an included plain view binding that may be absent
        (bindings[2] != null) ? ForumHeaderBinding.bind((View) bindings[2]) : null,
        (LinearLayout) bindings[15], (LinearLayout) bindings[13], (LinearLayout) bindings[17],
        (LinearLayout) bindings[12], (LinearLayout) bindings[14], (LinearLayout) bindings[16],
        (LinearLayout) bindings[31], (NestedScrollView) bindings[9], (RecyclerView) bindings[10],
        (RelativeLayout) bindings[19], (TextView) bindings[20], (RelativeLayout) bindings[32],
        (RelativeLayout) bindings[0], (RelativeLayout) bindings[25], (RelativeLayout) bindings[24],
        (ImageView) bindings[39], (TextView) bindings[5], (TextView) bindings[30],
        (TextView) bindings[6]);
    // Slot 1 is a LinearLayout with no id that is kept only in this private field and not exposed
    // on the base class.
    this.mboundView0 = (LinearLayout) bindings[1];
    // Clearing the tags removes the marker mapBindings used to find these views, leaving their tag
    // free for other code.
    this.mboundView0.setTag(null);
    this.rootLayout.setTag(null);
    // Attaches this binding to the root view so it can later be retrieved from that view.
    setRootTag(root);
    // Sets the single dirty bit and requests a rebind, so hasPendingBindings reports true until
    // executeBindings runs once.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // There is nothing to bind, so a rebind only resets the flags, under the same lock
    // invalidateAll uses.
    synchronized(this) {
      mDirtyFlags = 0;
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
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
  @Override
  @SuppressWarnings("unchecked")
  public boolean setVariable(int variableId, @Nullable  Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }


  /**
   * Returning false tells the runtime no observed field change needs a rebind; the base receives a
   * local field count of 0, so none is tracked.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
