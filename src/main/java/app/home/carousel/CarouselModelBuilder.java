/*
 * Declares a fluent builder for a carousel model: each setter returns the builder, so span size,
 * visibility, card listener, profile, URL, id and span override can be chained.
 */
package app.home.carousel;

import com.airbnb.epoxy.EpoxyModel;
import com.app.nobrokerhood.models.CarouselProfile;

public interface CarouselModelBuilder {
   CarouselModelBuilder setSpanSize(int spanSize);
   CarouselModelBuilder setShown(boolean shown);
   CarouselModelBuilder setConfig(HomeCarouselCard.CardListener config);
   CarouselModelBuilder setProfile(CarouselProfile profile);
   CarouselModelBuilder setUrl(String url);
   CarouselModelBuilder id (long id);
   CarouselModelBuilder id (Number... ids);
   CarouselModelBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
