/*
 * Declares chainable setters for ProfileHeaderView_, each returning the builder so calls can
 * follow one another. Unlike EpoxyProfileHeaderModelBuilder, it offers a layout resource setter.
 * Its data property is user rather than userName.
 */
package com.app.nobrokerhood.epoxy.drawer;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.app.nobrokerhood.models.User;

/**
 * Setters for the properties of <b>ProfileHeaderView_</b>.
 */
public interface ProfileHeaderViewBuilder {
    ProfileHeaderViewBuilder id(long id);

    ProfileHeaderViewBuilder id(long id1, long id2);

    ProfileHeaderViewBuilder id(CharSequence key);

    ProfileHeaderViewBuilder id(CharSequence key, long id);

    ProfileHeaderViewBuilder id(Number... ids);

    ProfileHeaderViewBuilder id(CharSequence key, CharSequence... keys);

    /**
     * The listeners receive the model together with its ProfileHeaderView.VH holder, not a bare
     * view.
     */
    ProfileHeaderViewBuilder onBind(OnModelBoundListener<ProfileHeaderView_, ProfileHeaderView.VH> onModelBound);

    ProfileHeaderViewBuilder onUnbind(OnModelUnboundListener<ProfileHeaderView_, ProfileHeaderView.VH> onModelUnbound);

    ProfileHeaderViewBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ProfileHeaderView_, ProfileHeaderView.VH> onModelVisibilityChanged);

    ProfileHeaderViewBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ProfileHeaderView_, ProfileHeaderView.VH> onModelVisibilityStateChanged);

    ProfileHeaderViewBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    ProfileHeaderViewBuilder layout(int layoutRes);

    /**
     * This supplies the User the header shows.
     */
    ProfileHeaderViewBuilder user(User user);
}
