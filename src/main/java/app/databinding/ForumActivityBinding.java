/*
 * Holds typed references to the views of a forum screen so calling code can reach them without
 * looking up ids itself. A concrete subclass maps the inflated layout into an array of views and
 * passes each one to the protected constructor. The constructor stores each view in a public final
 * field, so the references never change after construction. The reply header is the one reference
 * typed as another binding, and the only one marked nullable.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.utilities.RichEditText;

/**
 * Extending ViewDataBinding lets the data-binding runtime schedule rebinds for this screen; this
 * class adds no binding logic of its own, only the view fields.
 */
public abstract class ForumActivityBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bookButton;

  /**
   * Despite the name this is an ImageView; the subclass fills it from the view with id
   * add_image_view.
   */
  @NonNull
  public final ImageView addUserText;

  /**
   * Filled by the subclass from the view with id add_text_view.
   */
  @NonNull
  public final AppCompatTextView amenityNameText;

  /**
   * Null when the inflated layout has no view in the header slot, because the subclass wraps that
   * view only if mapping found it; check for null before use.
   */
  @Nullable
  public final ForumHeaderBinding replyLayout;
  @NonNull
  public final NestedScrollView forumScrollView;

  @NonNull
  public final ImageView sendButton;

  @NonNull
  public final ImageView optionsButton;

  @NonNull
  public final RichEditText messageEditText;

  @NonNull
  public final ImageView closeReplyButton;

  @NonNull
  public final RecyclerView replyRecyclerView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final RelativeLayout replyRelativeLayout;

  @NonNull
  public final RelativeLayout emojiLayout;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final RecyclerView imageListView;

  @NonNull
  public final RelativeLayout imageLayout;

  @NonNull
  public final RelativeLayout cameraLayout;

  @NonNull
  public final ImageView attachmentImage;

  @NonNull
  public final ImageView dummyHolderImage;

  @NonNull
  public final ImageView emojiImage;

  @NonNull
  public final TextView replyTextView;

  @NonNull
  public final ImageView recordAudioButton;

  @NonNull
  public final ImageView recordingHintImage;

  @NonNull
  public final TextView recordingHintText;

  @NonNull
  public final LinearLayout attachmentsLayout;

  @NonNull
  public final LinearLayout audioLayout;

  @NonNull
  public final LinearLayout cameraOptionLayout;

  @NonNull
  public final LinearLayout contactLayout;

  @NonNull
  public final LinearLayout documentLayout;

  @NonNull
  public final LinearLayout galleryLayout;

  @NonNull
  public final LinearLayout locationLayout;

  @NonNull
  public final LinearLayout cameraAttachmentLayout;

  @NonNull
  public final RelativeLayout attachmentsContainer;

  /**
   * Filled from mapping slot 0, which has no entry in the subclass's id table, unlike most other
   * fields here.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout replyContentLayout;

  @NonNull
  public final RelativeLayout replyBlockLayout;

  @NonNull
  public final ImageView scrollToLastImageView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView typingTextView;

  /**
   * The parameters come in a different order from the field declarations, so a subclass must pass
   * views in this parameter order. Swapping two arguments of the same type still compiles but
   * wires the wrong view. _localFieldCount goes straight to ViewDataBinding as the number of
   * observed fields it tracks.
   */
  protected ForumActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout bookButton,
      ImageView addUserText, AppCompatTextView amenityNameText, ImageView headerIcon,
      LinearLayout bottomLayout, RelativeLayout cameraLayout, ImageView sendButton,
      ImageView optionsButton, RichEditText messageEditText, ImageView closeReplyButton,
      RelativeLayout emojiLayout, LinearLayout attachmentsLayout,
      RecyclerView imageListView, RelativeLayout imageLayout, ImageView attachmentImage,
      ImageView dummyHolderImage, ImageView emojiImage, ImageView recordAudioButton,
      ImageView recordingHintImage, ForumHeaderBinding replyLayout, LinearLayout audioLayout,
      LinearLayout cameraOptionLayout, LinearLayout contactLayout, LinearLayout documentLayout,
      LinearLayout galleryLayout, LinearLayout locationLayout, LinearLayout cameraAttachmentLayout,
      NestedScrollView forumScrollView, RecyclerView replyRecyclerView,
      RelativeLayout replyRelativeLayout, TextView replyTextView, RelativeLayout attachmentsContainer,
      RelativeLayout rootLayout, RelativeLayout replyContentLayout, RelativeLayout replyBlockLayout,
      ImageView scrollToLastImageView, TextView titleTextView,
      TextView recordingHintText, TextView typingTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    // Each field is final and assigned exactly once here, so a binding can never be pointed at a
    // different view later.
    this.bookButton = bookButton;
    this.addUserText = addUserText;
    this.amenityNameText = amenityNameText;
    this.headerIcon = headerIcon;
    this.bottomLayout = bottomLayout;
    this.cameraLayout = cameraLayout;
    this.sendButton = sendButton;
    this.optionsButton = optionsButton;
    this.messageEditText = messageEditText;
    this.closeReplyButton = closeReplyButton;
    this.emojiLayout = emojiLayout;
    this.attachmentsLayout = attachmentsLayout;
    this.imageListView = imageListView;
    this.imageLayout = imageLayout;
    this.attachmentImage = attachmentImage;
    this.dummyHolderImage = dummyHolderImage;
    this.emojiImage = emojiImage;
    this.recordAudioButton = recordAudioButton;
    this.recordingHintImage = recordingHintImage;
    this.replyLayout = replyLayout;
    this.audioLayout = audioLayout;
    this.cameraOptionLayout = cameraOptionLayout;
    this.contactLayout = contactLayout;
    this.documentLayout = documentLayout;
    this.galleryLayout = galleryLayout;
    this.locationLayout = locationLayout;
    this.cameraAttachmentLayout = cameraAttachmentLayout;
    this.forumScrollView = forumScrollView;
    this.replyRecyclerView = replyRecyclerView;
    this.replyRelativeLayout = replyRelativeLayout;
    this.replyTextView = replyTextView;
    this.attachmentsContainer = attachmentsContainer;
    this.rootLayout = rootLayout;
    this.replyContentLayout = replyContentLayout;
    this.replyBlockLayout = replyBlockLayout;
    this.scrollToLastImageView = scrollToLastImageView;
    this.titleTextView = titleTextView;
    this.recordingHintText = recordingHintText;
    this.typingTextView = typingTextView;
  }
}
