/*
 * Declares the chainable setters of EpoxyProfileHeaderModel_, each returning the builder so calls
 * can follow one another. The id overloads give the model its identity. The listener setters
 * attach bind, unbind and visibility callbacks typed on the model and its EpoxyProfileHeader view.
 * userName sets the single required property.
 */
package com.app.nobrokerhood.epoxy.drawer;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.app.nobrokerhood.models.User;

/**
 * Setters for the properties of <b>EpoxyProfileHeaderModel_</b>.
 */
public interface EpoxyProfileHeaderModelBuilder {
    EpoxyProfileHeaderModelBuilder id(long id);

    EpoxyProfileHeaderModelBuilder id(long id1, long id2);

    EpoxyProfileHeaderModelBuilder id(CharSequence key);

    EpoxyProfileHeaderModelBuilder id(CharSequence key, long id);

    /**
     * Any number of numeric parts can make up one id.
     */
    EpoxyProfileHeaderModelBuilder id(Number... ids);

    EpoxyProfileHeaderModelBuilder id(CharSequence key, CharSequence... keys);

    EpoxyProfileHeaderModelBuilder onBind(OnModelBoundListener<EpoxyProfileHeaderModel_, EpoxyProfileHeader> onModelBound);

    EpoxyProfileHeaderModelBuilder onUnbind(OnModelUnboundListener<EpoxyProfileHeaderModel_, EpoxyProfileHeader> onModelUnbound);

    EpoxyProfileHeaderModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<EpoxyProfileHeaderModel_, EpoxyProfileHeader> onModelVisibilityChanged);

    EpoxyProfileHeaderModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<EpoxyProfileHeaderModel_, EpoxyProfileHeader> onModelVisibilityStateChanged);

    EpoxyProfileHeaderModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * This must be called before the model is added to a controller, because adding it without a
     * user throws.
     */
    EpoxyProfileHeaderModelBuilder userName(User userName);
}
