/*
 * Epoxy model that creates a DynamicWebView in code and binds a fragment manager, width, height
 * and URL onto it. The fragment manager and URL are required before the model is added to a
 * controller, while width, height and the bound listener are optional. Rebinding against an
 * earlier model of this class pushes only the fields that changed. After every bind the optional
 * listener runs, the state is checked, and then the view is told to load its fragment. equals and
 * hashCode cover the bound fields, so Epoxy can diff models and detect mutation made too late.
 */
package app.home.carousel;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;

import java.util.BitSet;

public class WebViewModel
    extends EpoxyModel<DynamicWebView>
    implements GeneratedModel<DynamicWebView> {

  private FragmentManager fragmentManager_FragmentManager;
  private String url_String;
  private double width_Double = 0.0;
  private double height_Double = 0.0;
  /**
   * Optional and set through setListener; handlePostBind skips it when it is null.
   */
  private OnModelBoundListener<WebViewModel, DynamicWebView> listener_Listener;
  /**
   * Only bit 0 (fragment manager) and bit 3 (URL) are ever set; they mark the two values that
   * addTo requires.
   */
  private final BitSet flags = new BitSet(4);

  @Override
  public void handlePreBind(EpoxyViewHolder holder, DynamicWebView view, int position) {
    // Throws if the hashCode differs from the value recorded when the model was added, for example
    // after setUrl was called on a model that was already added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(DynamicWebView view) {
    super.bind(view);
    // A full bind pushes every field, including width and height, which stay at 0.0 when their
    // setters were never called.
    view.setFragmentManager(fragmentManager_FragmentManager);
    view.setWidth(width_Double);
    view.setHeight(height_Double);
    view.setUrl(url_String);
  }

  @Override
  public void bind(DynamicWebView view, EpoxyModel previousModel) {
    // Without a previous WebViewModel to compare with, the model falls back to the full bind.
    if (!(previousModel instanceof WebViewModel)) {
      bind(view);
      return;
    }
    WebViewModel that = (WebViewModel) previousModel;
    super.bind(view);
    // Each field is pushed only if it differs from the previous model; null on one side and a
    // value on the other counts as a difference.
    if (fragmentManager_FragmentManager != null ? !fragmentManager_FragmentManager.equals(that.fragmentManager_FragmentManager) : that.fragmentManager_FragmentManager != null) {
        view.setFragmentManager(fragmentManager_FragmentManager);
    }
    // Double.compare is used instead of != so that a NaN size compared with NaN counts as
    // unchanged.
    if(Double.compare(that.width_Double, width_Double) != 0) {
      view.setWidth(width_Double);
    }
    if(Double.compare(that.height_Double, height_Double) != 0) {
      view.setHeight(height_Double);
    }
    if (url_String != null ? !url_String.equals(that.url_String) : that.url_String != null) {
        view.setUrl(url_String);
    }
  }

  @Override
  public void handlePostBind(DynamicWebView object, int position) {
    if (listener_Listener != null) {
        listener_Listener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
      // loadFragment follows every bind, diffed or full, and is skipped if the state check above
      // throws.
      object.loadFragment();
  }

  @Override
  public void unbind(DynamicWebView view) {
      super.unbind(view);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeightPx, int visibleWidthPx, DynamicWebView view) {
      super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeightPx, visibleWidthPx, view);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, DynamicWebView view) {
      super.onVisibilityStateChanged(visibilityState, view);
  }

  public WebViewModel setFragmentManager(FragmentManager fragmentManager) {
    // Null throws IllegalArgumentException, whereas width and height accept any value.
    if (fragmentManager == null) {
      throw new IllegalArgumentException("fragmentManager cannot be null");
    }
    flags.set(0);
    onMutation();
    this.fragmentManager_FragmentManager = fragmentManager;
    return this;
  }

  public WebViewModel setUrl(String url) {
    if (url == null) {
      throw new IllegalArgumentException("url cannot be null");
    }
    flags.set(3);
    onMutation();
    this.url_String = url;
    return this;
  }

  /**
   * Width is optional: no flag is set, so addTo does not require it and it defaults to 0.0.
   */
  public WebViewModel setWidth(double width) {
    onMutation();
    this.width_Double = width;
    return this;
  }

  public WebViewModel setHeight(double height) {
    onMutation();
    this.height_Double = height;
    return this;
  }

  @Override
  public WebViewModel hide() {
      super.hide();
      return this;
  }

  @Override
  public WebViewModel show() {
      super.show();
      return this;
  }

  @Override
  public WebViewModel show(boolean show) {
      super.show(show);
      return this;
  }

  @Override
  public WebViewModel id(long id) {
      super.id(id);
      return this;
  }

  @Override
  public WebViewModel id(long id1, long id2) {
      super.id(id1, id2);
      return this;
  }

  @Override
  public WebViewModel id(CharSequence key) {
      super.id(key);
      return this;
  }

  @Override
  public WebViewModel id(CharSequence key1, long id) {
      super.id(key1, id);
      return this;
  }

  @Override
  public WebViewModel id(CharSequence key1, CharSequence... keys) {
      super.id(key1, keys);
      return this;
  }

  @Override
  public WebViewModel id(Number... ids) {
      super.id(ids);
      return this;
  }

  @Override
  public WebViewModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
      super.spanSizeOverride(spanSizeOverride);
      return this;
  }

  @Override
  public void addTo(EpoxyController controller) {
      super.addTo(controller);
      addWithDebugValidation(controller);
      // Throws IllegalStateException when setFragmentManager or setUrl has not been called since
      // construction or since the last reset.
      if (!flags.get(0)) {
          throw new IllegalStateException("A value is required for setFragmentManager");
      }
      if (!flags.get(3)) {
          throw new IllegalStateException("A value is required for setUrl");
      }
  }

  @Override
  protected int getDefaultLayout() {
      throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
      // Returning the total span count makes the item fill a full grid row, for example 2 of 2
      // spans.
      return totalSpanCount;
  }

  @Override
  public WebViewModel layout(int layoutRes) {
      throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  /**
   * Null is allowed and clears the listener. Switching between null and non-null changes equals
   * and hashCode, so it has to happen before the model is added.
   */
  public WebViewModel setListener(OnModelBoundListener<WebViewModel, DynamicWebView> listener) {
    onMutation();
    this.listener_Listener = listener;
    return this;
  }

  @Override
  public DynamicWebView buildView(ViewGroup parent) {
    DynamicWebView view = new DynamicWebView(parent.getContext());
    // The view matches the parent's width, and its height wraps the content.
    view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }

  @Override
  public boolean equals(Object o) {
      if (o == this) {
          return true;
      }
      if (!(o instanceof WebViewModel)) {
          return false;
      }
      if (!super.equals(o)) {
          return false;
      }
      WebViewModel that = (WebViewModel) o;
      // Listeners are compared only by whether one is set, not by identity.
      if ((listener_Listener == null) != (that.listener_Listener == null)) {
        return false;
      }
      if (fragmentManager_FragmentManager != null ? !fragmentManager_FragmentManager.equals(that.fragmentManager_FragmentManager) : that.fragmentManager_FragmentManager != null) {
        return false;
      }
      if (Double.compare(that.width_Double, width_Double) != 0) {
        return false;
      }
      if (Double.compare(that.height_Double, height_Double) != 0) {
        return false;
      }
      if (url_String != null ? !url_String.equals(that.url_String) : that.url_String != null) {
        return false;
      }
    return true;
  }

  @Override
  public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + (listener_Listener != null ? 1 : 0);
      result = 31 * result + 0;
      result = 31 * result + 0;
      result = 31 * result + 0;
      result = 31 * result + (fragmentManager_FragmentManager != null ? fragmentManager_FragmentManager.hashCode() : 0);
      long temp;
      // Each double folds its 64 bits into an int by XOR of the high and low words, the same way
      // Double.hashCode does.
      temp = Double.doubleToLongBits(width_Double);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(height_Double);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      result = 31 * result + (url_String != null ? url_String.hashCode() : 0);
      return result;
  }

  @Override
  public String toString() {
      return "EpoxyWebViewModel_{" +
      "fragmentManager_FragmentManager=" + fragmentManager_FragmentManager +
      ", width_Double=" + width_Double +
      ", height_Double=" + height_Double +
      ", url_String=" + url_String +
      "}" + super.toString();
  }

  @Override
  public WebViewModel reset() {
      listener_Listener = null;
      // The flags are cleared along with the values, so a reused model must get its fragment
      // manager and URL again before addTo.
      flags.clear();
    fragmentManager_FragmentManager = null;
    width_Double = 0.0;
    height_Double = 0.0;
    url_String = null;
      super.reset();
      return this;
  }

  @Override
  protected int getViewType() {
      // Returns view type 0 rather than a layout id, because this model has none.
      return 0;
  }
}
