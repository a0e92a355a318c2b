/*
 * Gives typed access to the views of the notice-board layout. inflate creates the layout and
 * passes it to bind. bind looks up each required child by id and wraps the two included layouts in
 * their own bindings. It builds the holder only when every view is found. The first missing view
 * stops the lookup and raises an exception that names its resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

public final class NoticeBoardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSaved;

  @NonNull
  public final ConstraintLayout clScrollTab;

  @NonNull
  public final ConstraintLayout clUnreadCount;

  /**
   * Same object as rootView; bind fills it by casting the root rather than by a child lookup.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final TextView downloadTextView;

  /**
   * Binding for the included error layout, built from the child view found under errorView's id.
   */
  @NonNull
  public final ErrorViewBinding errorView;

  @NonNull
  public final ImageView fullScreenImageView;

  @NonNull
  public final ConstraintLayout fullScreenRelativeLayout;

  @NonNull
  public final HorizontalScrollView llScrollTab;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Binding for the included search layout, so its inner views are reached through topLayout
   * rather than through fields of this class.
   */
  @NonNull
  public final SearchLayoutBinding topLayout;

  @NonNull
  public final AppCompatTextView tvFilterCategory;

  @NonNull
  public final AppCompatTextView tvSaved;

  @NonNull
  public final AppCompatTextView tvSavedCount;

  @NonNull
  public final AppCompatTextView tvUnread;

  @NonNull
  public final AppCompatTextView tvUnreadCountCircle;

  private NoticeBoardBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clSaved,
      @NonNull ConstraintLayout clScrollTab, @NonNull ConstraintLayout clUnreadCount,
      @NonNull ConstraintLayout clRoot, @NonNull TextView downloadTextView,
      @NonNull ErrorViewBinding errorView, @NonNull ImageView fullScreenImageView,
      @NonNull ConstraintLayout fullScreenRelativeLayout, @NonNull HorizontalScrollView llScrollTab,
      @NonNull RecyclerView recyclerView, @NonNull SearchLayoutBinding topLayout,
      @NonNull AppCompatTextView tvFilterCategory, @NonNull AppCompatTextView tvSaved,
      @NonNull AppCompatTextView tvSavedCount, @NonNull AppCompatTextView tvUnread,
      @NonNull AppCompatTextView tvUnreadCountCircle) {
    this.rootView = rootView;
    this.clSaved = clSaved;
    this.clScrollTab = clScrollTab;
    this.clUnreadCount = clUnreadCount;
    this.clRoot = clRoot;
    this.downloadTextView = downloadTextView;
    this.errorView = errorView;
    this.fullScreenImageView = fullScreenImageView;
    this.fullScreenRelativeLayout = fullScreenRelativeLayout;
    this.llScrollTab = llScrollTab;
    this.recyclerView = recyclerView;
    this.topLayout = topLayout;
    this.tvFilterCategory = tvFilterCategory;
    this.tvSaved = tvSaved;
    this.tvSavedCount = tvSavedCount;
    this.tvUnread = tvUnread;
    this.tvUnreadCountCircle = tvUnreadCountCircle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeBoardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoticeBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view itself when asked, so the returned root is the
    // layout's own view; parent still supplies layout params during inflation.
    View root = inflater.inflate(R.layout.activity_notice_board, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoticeBoardBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A break leaves this block and reaches the throw below; finding every view returns from
    // inside it, so the throw runs only when a view is missing.
    missingId: {
      id = R.id.clSaved;
      ConstraintLayout clSaved = ViewBindings.findChildViewById(rootView, R.id.clSaved);
      if (clSaved == null) {
        break missingId;
      }

      id = R.id.clScrollTab;
      ConstraintLayout clScrollTab = ViewBindings.findChildViewById(rootView, R.id.clScrollTab);
      if (clScrollTab == null) {
        break missingId;
      }

      id = R.id.clUnreadCount;
      ConstraintLayout clUnreadCount = ViewBindings.findChildViewById(rootView, R.id.clUnreadCount);
      if (clUnreadCount == null) {
        break missingId;
      }

      // The root needs no lookup, so id is left unchanged; a root that is not a ConstraintLayout
      // fails here with ClassCastException.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.downloadTextView;
      TextView downloadTextView = ViewBindings.findChildViewById(rootView, R.id.downloadTextView);
      if (downloadTextView == null) {
        break missingId;
      }

      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, R.id.errorView);
      if (errorView == null) {
        break missingId;
      }
      // The included layout is bound as soon as it is found, before the remaining lookups run.
      ErrorViewBinding binding_errorView = ErrorViewBinding.bind(errorView);

      id = R.id.fullScreenImageView;
      ImageView fullScreenImageView = ViewBindings.findChildViewById(rootView, R.id.fullScreenImageView);
      if (fullScreenImageView == null) {
        break missingId;
      }

      id = R.id.fullScreenRelativeLayout;
      ConstraintLayout fullScreenRelativeLayout = ViewBindings.findChildViewById(rootView, R.id.fullScreenRelativeLayout);
      if (fullScreenRelativeLayout == null) {
        break missingId;
      }

      id = R.id.llScrollTab;
      HorizontalScrollView llScrollTab = ViewBindings.findChildViewById(rootView, R.id.llScrollTab);
      if (llScrollTab == null) {
        break missingId;
      }

      // Looked up by a numeric id instead of an R.id constant; a miss is still reported by the
      // resource name resolved below.
      id = 2131364061;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, 2131364061);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.topLayout;
      View topLayout = ViewBindings.findChildViewById(rootView, R.id.topLayout);
      if (topLayout == null) {
        break missingId;
      }
      SearchLayoutBinding binding_topLayout = SearchLayoutBinding.bind(topLayout);

      id = R.id.tvFilterCategory;
      AppCompatTextView tvFilterCategory = ViewBindings.findChildViewById(rootView, R.id.tvFilterCategory);
      if (tvFilterCategory == null) {
        break missingId;
      }

      id = R.id.tvSaved;
      AppCompatTextView tvSaved = ViewBindings.findChildViewById(rootView, R.id.tvSaved);
      if (tvSaved == null) {
        break missingId;
      }

      id = R.id.tvSavedCount;
      AppCompatTextView tvSavedCount = ViewBindings.findChildViewById(rootView, R.id.tvSavedCount);
      if (tvSavedCount == null) {
        break missingId;
      }

      id = R.id.tvUnread;
      AppCompatTextView tvUnread = ViewBindings.findChildViewById(rootView, R.id.tvUnread);
      if (tvUnread == null) {
        break missingId;
      }

      id = R.id.tvUnreadCountCircle;
      AppCompatTextView tvUnreadCountCircle = ViewBindings.findChildViewById(rootView, R.id.tvUnreadCountCircle);
      if (tvUnreadCountCircle == null) {
        break missingId;
      }

      return new NoticeBoardBinding((ConstraintLayout) rootView, clSaved, clScrollTab,
          clUnreadCount, clRoot, downloadTextView, binding_errorView, fullScreenImageView,
          fullScreenRelativeLayout, llScrollTab, recyclerView, binding_topLayout, tvFilterCategory,
          tvSaved, tvSavedCount, tvUnread, tvUnreadCountCircle);
    }
    // getResourceName returns a name of the form package:id/entry, so a missing tvSaved view gives
    // "Missing required view with ID: " followed by a name ending in id/tvSaved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
