/*
 * Abstract data binding for a carousel item layout. It keeps nine views as public final fields
 * plus two bound variables: the item detail and a click listener. A concrete subclass resolves the
 * views and passes them to the protected constructor. Callers supply data through setItem and
 * setCarouselListener, which that subclass implements, and can read the views directly. inflate
 * builds the layout detached from any parent through ViewDataBinding.inflateInternal, using the
 * default DataBindingComponent unless one is given.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.CarouselItemDetail;

import listeners.ItemClickListener;

public abstract class EpoxyCarouselItemBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Barrier is positioned from the views it references; it is held here but
   * carries no data.
   */
  public final Barrier barrier;

  public final LinearLayout container;

  public final AppCompatImageView imageView;

  public final TextView nameText;

  public final AppCompatTextView descriptionText;

  public final TextView priceText;

  public final AppCompatTextView discountText;

  public final AppCompatTextView ratingText;

  public final TextView footerText;

  protected CarouselItemDetail item;

  protected ItemClickListener carouselListener;

  protected EpoxyCarouselItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, LinearLayout container, AppCompatImageView imageView, TextView nameText,
      AppCompatTextView descriptionText, TextView priceText, AppCompatTextView discountText,
      AppCompatTextView ratingText, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.container = container;
    this.imageView = imageView;
    this.nameText = nameText;
    this.descriptionText = descriptionText;
    this.priceText = priceText;
    this.discountText = discountText;
    this.ratingText = ratingText;
    this.footerText = footerText;
  }

  /**
   * Declared abstract, so each concrete binding decides how the item reaches the views.
   */
  public abstract void setItem(CarouselItemDetail item);

  public abstract void setCarouselListener(ItemClickListener carouselListener);

  public static EpoxyCarouselItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EpoxyCarouselItemBinding inflate(LayoutInflater inflater,
      Object component) {
    // The returned root has no parent. The cast assumes the binding produced for
    // epoxy_carousel_item extends this class.
    return (EpoxyCarouselItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.epoxy_carousel_item, null, false, component);
  }

}
