/*
 * Resolves layout resource ids to the ViewDataBinding class that binds them, for the Android data
 * binding runtime. getDataBinder first turns the layout id into a local index from 1 to 34 through
 * layoutIds. The switch then checks the root view's tag, the string "layout/<name>_0", and
 * constructs that case's binding. getLayoutId runs the other way, from such a tag to the layout
 * id, through InnerLayoutIdLookup. convertBrIdToString names binding variable ids through
 * InnerBrLookup, and collectDependencies adds the mappers of the base adapters library and of
 * Epoxy's data binding module. The tables and the switch must stay in step: each layout needs an
 * index, a case and a tag entry.
 */
package com.app.nobrokerhood;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.AppBarProfileBinding;
import app.databinding.BillPaymentBindingImpl;
import app.databinding.CardTextItemBindingImpl;
import databinding.CarouselBlankImageBinding;
import app.databinding.CarouselItemBinding;
import app.databinding.CarouselItemBindingImpl;
import app.databinding.ChildTileBinding;
import databinding.DialogGridItemBinding;
import app.databinding.DrawerHeaderBindingImpl;
import app.databinding.DrawerItemBinding;
import app.databinding.EpoxyHolderDrawerCollapseItemBindingImpl;
import app.databinding.EpoxyHolderDrawerExploreItemBindingImpl;
import app.databinding.GroupItemBinding;
import databinding.DrawerSwitchViewBinding;
import app.databinding.EpoxyRecyclerBindingImpl;
import app.databinding.ForumActivityBindingImpl;
import app.databinding.ForumItemBinding;
import databinding.GridItemBinding;
import app.databinding.HomeGridItemBinding;
import app.databinding.EpoxyHolderCarouselBindingImpl;
import app.databinding.HomeGridItemBindingImpl;
import app.databinding.HomeGridItemDataBinding;
import app.databinding.HomeScreenGridItemBinding;
import app.databinding.HomeTileBindingImpl;
import app.databinding.HomeTileItemBinding;
import app.databinding.ItemRateCardBinding;
import app.databinding.NpsRatingBinding;
import app.databinding.OptionalButtonItemBinding;
import app.databinding.PersonItemBinding;
import databinding.PinlessCarouselBinding;
import app.databinding.ReactionsBinding;
import app.databinding.ShimmerCardBindingImpl;
import app.databinding.TvBillBinding;
import app.databinding.VersionTextBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  // Maps layout resource ids to the internal index used by getDataBinder.
  private static final SparseIntArray layoutIds  = new SparseIntArray(34);

  static {
    // Indices start at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder
    // reads 0 as a layout this mapper does not handle; each index here must have a matching case
    // in the switch.
    layoutIds.put(R.layout.activity_forum_detail_or_reply, 1);
    layoutIds.put(R.layout.dialog_home_grid, 2);
    layoutIds.put(R.layout.epoxy_carousel_item, 3);
    layoutIds.put(R.layout.epoxy_holder_card_item, 4);
    layoutIds.put(R.layout.epoxy_holder_carousel, 5);
    layoutIds.put(R.layout.epoxy_holder_carousel2, 6);
    layoutIds.put(R.layout.epoxy_holder_carousel3, 7);
    layoutIds.put(R.layout.epoxy_holder_carousel_blank_image, 8);
    layoutIds.put(R.layout.epoxy_holder_carousel_forum, 9);
    layoutIds.put(R.layout.epoxy_holder_carousel_image, 10);
    layoutIds.put(R.layout.epoxy_holder_center_aligned_text, 11);
    layoutIds.put(R.layout.epoxy_holder_dialog_griditem, 12);
    layoutIds.put(R.layout.epoxy_holder_drawer_collapse_item, 13);
    layoutIds.put(R.layout.epoxy_holder_drawer_explore_item, 14);
    layoutIds.put(R.layout.epoxy_holder_drawer_header_item, 15);
    layoutIds.put(R.layout.epoxy_holder_drawer_item, 16);
    layoutIds.put(R.layout.epoxy_holder_drawer_switch_view, 17);
    layoutIds.put(R.layout.epoxy_holder_empty, 18);
    layoutIds.put(R.layout.epoxy_holder_griditem, 19);
    layoutIds.put(R.layout.epoxy_holder_home_griditem, 20);
    layoutIds.put(R.layout.epoxy_holder_pinless_carousel, 21);
    layoutIds.put(R.layout.epoxy_holder_refer_and_earn_layout, 22);
    layoutIds.put(R.layout.epoxy_holder_shimmer, 23);
    layoutIds.put(R.layout.epoxy_holder_title, 24);
    layoutIds.put(R.layout.epoxy_holder_title_small, 25);
    layoutIds.put(R.layout.epoxy_holder_version_drawer_layout, 26);
    layoutIds.put(R.layout.frag_maintenance_advance_payment, 27);
    layoutIds.put(R.layout.fragment_home_grid, 28);
    layoutIds.put(R.layout.fragment_nps, 29);
    layoutIds.put(R.layout.fragment_reactions_dialog, 30);
    layoutIds.put(R.layout.multiprofile_layout, 31);
    layoutIds.put(R.layout.multiprofile_layout_child, 32);
    layoutIds.put(R.layout.row_bill_type, 33);
    // The last index, 34, matches the capacity given to the SparseIntArray and to the HashMap in
    // InnerLayoutIdLookup; a new layout would take 35 and also need a case and a tag entry.
    layoutIds.put(R.layout.wallet_card_view, 34);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 fits the two mappers added below; the list is built anew on each call, so every
    // caller gets its own list.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.airbnb.epoxy.databinding.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: layoutIds.get(R.layout.epoxy_holder_carousel2) gives 6, and case 6 builds a
    // HomeTileBindingImpl once the tag equals "layout/epoxy_holder_carousel2_0"; an unregistered
    // layout gives 0 and falls through to return null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Without a tag no case could match, so a registered layout whose root has no tag fails
      // early here with a RuntimeException rather than an IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case tests "layout/<name>_0".equals(tag), so a tag of another type or another
      // layout's name throws an IllegalArgumentException that quotes the received tag; the binding
      // classes do not follow the layout names, so find the class by its case, not by name.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_forum_detail_or_reply_0".equals(tag)) {
            return new ForumActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forum_detail_or_reply is invalid. Received: " + tag);
        }
        // dialog_home_grid is bound by CardTextItemBindingImpl, not by a class named after the
        // layout.
        case  2: {
          if ("layout/dialog_home_grid_0".equals(tag)) {
            return new CardTextItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_home_grid is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/epoxy_carousel_item_0".equals(tag)) {
            return new CarouselItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_carousel_item is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/epoxy_holder_card_item_0".equals(tag)) {
            return new ChildTileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_card_item is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/epoxy_holder_carousel_0".equals(tag)) {
            return new EpoxyHolderCarouselBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_carousel is invalid. Received: " + tag);
        }
        // epoxy_holder_carousel2 is the default layout of Carousel2BindingModel, so that model is
        // bound through a HomeTileBindingImpl, whose setVariable must accept the ids the model
        // passes for onItemClick, viewModel and model.
        case  6: {
          if ("layout/epoxy_holder_carousel2_0".equals(tag)) {
            return new HomeTileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_carousel2 is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/epoxy_holder_carousel3_0".equals(tag)) {
            return new CarouselItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_carousel3 is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/epoxy_holder_carousel_blank_image_0".equals(tag)) {
            return new CarouselBlankImageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_carousel_blank_image is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/epoxy_holder_carousel_forum_0".equals(tag)) {
            return new ForumItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_carousel_forum is invalid. Received: " + tag);
        }
        // Cases 10 and 11 build two different classes, HomeGridItemBindingImpl and
        // HomeGridItemBinding, for two different layouts.
        case  10: {
          if ("layout/epoxy_holder_carousel_image_0".equals(tag)) {
            return new HomeGridItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_carousel_image is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/epoxy_holder_center_aligned_text_0".equals(tag)) {
            return new HomeGridItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_center_aligned_text is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/epoxy_holder_dialog_griditem_0".equals(tag)) {
            return new DialogGridItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_dialog_griditem is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/epoxy_holder_drawer_collapse_item_0".equals(tag)) {
            return new EpoxyHolderDrawerCollapseItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_drawer_collapse_item is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/epoxy_holder_drawer_explore_item_0".equals(tag)) {
            return new EpoxyHolderDrawerExploreItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_drawer_explore_item is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/epoxy_holder_drawer_header_item_0".equals(tag)) {
            return new DrawerHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_drawer_header_item is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/epoxy_holder_drawer_item_0".equals(tag)) {
            return new GroupItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_drawer_item is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/epoxy_holder_drawer_switch_view_0".equals(tag)) {
            return new DrawerSwitchViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_drawer_switch_view is invalid. Received: " + tag);
        }
        // The empty holder layout is bound by HomeGridItemDataBinding.
        case  18: {
          if ("layout/epoxy_holder_empty_0".equals(tag)) {
            return new HomeGridItemDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_empty is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/epoxy_holder_griditem_0".equals(tag)) {
            return new GridItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_griditem is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/epoxy_holder_home_griditem_0".equals(tag)) {
            return new HomeTileItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_home_griditem is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/epoxy_holder_pinless_carousel_0".equals(tag)) {
            return new PinlessCarouselBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_pinless_carousel is invalid. Received: " + tag);
        }
        // The refer and earn layout is bound by DrawerItemBinding, while epoxy_holder_drawer_item
        // in case 16 uses GroupItemBinding.
        case  22: {
          if ("layout/epoxy_holder_refer_and_earn_layout_0".equals(tag)) {
            return new DrawerItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_refer_and_earn_layout is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/epoxy_holder_shimmer_0".equals(tag)) {
            return new ShimmerCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_shimmer is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/epoxy_holder_title_0".equals(tag)) {
            return new HomeScreenGridItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_title is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/epoxy_holder_title_small_0".equals(tag)) {
            return new OptionalButtonItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_title_small is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/epoxy_holder_version_drawer_layout_0".equals(tag)) {
            return new VersionTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for epoxy_holder_version_drawer_layout is invalid. Received: " + tag);
        }
        // frag_maintenance_advance_payment builds BillPaymentBindingImpl, while row_bill_type in
        // case 33 uses TvBillBinding, a separate class.
        case  27: {
          if ("layout/frag_maintenance_advance_payment_0".equals(tag)) {
            return new BillPaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for frag_maintenance_advance_payment is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/fragment_home_grid_0".equals(tag)) {
            return new EpoxyRecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_grid is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/fragment_nps_0".equals(tag)) {
            return new NpsRatingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_nps is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/fragment_reactions_dialog_0".equals(tag)) {
            return new ReactionsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reactions_dialog is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/multiprofile_layout_0".equals(tag)) {
            return new AppBarProfileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for multiprofile_layout is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/multiprofile_layout_child_0".equals(tag)) {
            return new PersonItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for multiprofile_layout_child is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/row_bill_type_0".equals(tag)) {
            return new TvBillBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_bill_type is invalid. Received: " + tag);
        }
        // wallet_card_view, the highest index, is bound by ItemRateCardBinding.
        case  34: {
          if ("layout/wallet_card_view_0".equals(tag)) {
            return new ItemRateCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for wallet_card_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutIds returned 0, since every index from 1 to 34 has a case that
    // either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a registered layout this only requires the first view to carry a tag and then falls
      // through to null, as for any other layout, so no binding is built from several root views
      // here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, the same no-layout value that layoutIds uses.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/fragment_nps_0" gives R.layout.fragment_nps; the null check before unboxing
    // makes a missing key return 0 instead of throwing a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in the table, so unknown ids map to null.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * The variable names of the BR ids, as the data binding runtime reports them.
   */
  private static class InnerBrLookup {
    /**
     * Holding the table in a nested class means it is filled on first use of convertBrIdToString,
     * not when the mapper class loads; capacity 4 fits the four entries.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // Id 0 is the shared _all id, and the other three come from BR; Carousel2BindingModel's
      // literal ids line up with these names only while they equal BR.onItemClick, BR.viewModel
      // and BR.model.
      sKeys.put(0, "_all");
      sKeys.put(BR.model, "model");
      sKeys.put(BR.onItemClick, "onItemClick");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  /**
   * The root tag of each registered layout, "layout/<name>_0", mapped to its layout id.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Filled on the first getLayoutId call, like InnerBrLookup; an initial capacity of 34 gives
     * HashMap a table of 64 buckets with a resize threshold of 48, so the 34 entries fit without
     * rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(34);

    static {
      // Each key must equal the tag string that its layout's case compares against, so that
      // getLayoutId and getDataBinder agree on the same layout.
      sKeys.put("layout/activity_forum_detail_or_reply_0", R.layout.activity_forum_detail_or_reply);
      sKeys.put("layout/dialog_home_grid_0", R.layout.dialog_home_grid);
      sKeys.put("layout/epoxy_carousel_item_0", R.layout.epoxy_carousel_item);
      sKeys.put("layout/epoxy_holder_card_item_0", R.layout.epoxy_holder_card_item);
      sKeys.put("layout/epoxy_holder_carousel_0", R.layout.epoxy_holder_carousel);
      sKeys.put("layout/epoxy_holder_carousel2_0", R.layout.epoxy_holder_carousel2);
      sKeys.put("layout/epoxy_holder_carousel3_0", R.layout.epoxy_holder_carousel3);
      sKeys.put("layout/epoxy_holder_carousel_blank_image_0", R.layout.epoxy_holder_carousel_blank_image);
      sKeys.put("layout/epoxy_holder_carousel_forum_0", R.layout.epoxy_holder_carousel_forum);
      sKeys.put("layout/epoxy_holder_carousel_image_0", R.layout.epoxy_holder_carousel_image);
      sKeys.put("layout/epoxy_holder_center_aligned_text_0", R.layout.epoxy_holder_center_aligned_text);
      sKeys.put("layout/epoxy_holder_dialog_griditem_0", R.layout.epoxy_holder_dialog_griditem);
      sKeys.put("layout/epoxy_holder_drawer_collapse_item_0", R.layout.epoxy_holder_drawer_collapse_item);
      sKeys.put("layout/epoxy_holder_drawer_explore_item_0", R.layout.epoxy_holder_drawer_explore_item);
      sKeys.put("layout/epoxy_holder_drawer_header_item_0", R.layout.epoxy_holder_drawer_header_item);
      sKeys.put("layout/epoxy_holder_drawer_item_0", R.layout.epoxy_holder_drawer_item);
      sKeys.put("layout/epoxy_holder_drawer_switch_view_0", R.layout.epoxy_holder_drawer_switch_view);
      sKeys.put("layout/epoxy_holder_empty_0", R.layout.epoxy_holder_empty);
      sKeys.put("layout/epoxy_holder_griditem_0", R.layout.epoxy_holder_griditem);
      sKeys.put("layout/epoxy_holder_home_griditem_0", R.layout.epoxy_holder_home_griditem);
      sKeys.put("layout/epoxy_holder_pinless_carousel_0", R.layout.epoxy_holder_pinless_carousel);
      sKeys.put("layout/epoxy_holder_refer_and_earn_layout_0", R.layout.epoxy_holder_refer_and_earn_layout);
      sKeys.put("layout/epoxy_holder_shimmer_0", R.layout.epoxy_holder_shimmer);
      sKeys.put("layout/epoxy_holder_title_0", R.layout.epoxy_holder_title);
      sKeys.put("layout/epoxy_holder_title_small_0", R.layout.epoxy_holder_title_small);
      sKeys.put("layout/epoxy_holder_version_drawer_layout_0", R.layout.epoxy_holder_version_drawer_layout);
      sKeys.put("layout/frag_maintenance_advance_payment_0", R.layout.frag_maintenance_advance_payment);
      sKeys.put("layout/fragment_home_grid_0", R.layout.fragment_home_grid);
      sKeys.put("layout/fragment_nps_0", R.layout.fragment_nps);
      sKeys.put("layout/fragment_reactions_dialog_0", R.layout.fragment_reactions_dialog);
      sKeys.put("layout/multiprofile_layout_0", R.layout.multiprofile_layout);
      sKeys.put("layout/multiprofile_layout_child_0", R.layout.multiprofile_layout_child);
      sKeys.put("layout/row_bill_type_0", R.layout.row_bill_type);
      // Keep in step with layoutIds: 34 entries here match the 34 indices there.
      sKeys.put("layout/wallet_card_view_0", R.layout.wallet_card_view);
    }
  }
}
