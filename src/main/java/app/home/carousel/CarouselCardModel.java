/*
 * Describes one full-width ProfileCardView for an Epoxy list: fluent setters record a
 * CarouselProfile, a feature string, a card listener, a current index and a static-description
 * flag, while a BitSet tracks which required ones were given. addTo rejects the model unless
 * setProfile, setUrl and setConfig were all called. Binding pushes the stored values into the
 * view, either all of them or, when a previous CarouselCardModel is given, only those that differ,
 * and handlePostBind then asks the view to refresh. equals and hashCode cover the same values so
 * Epoxy can tell when a card needs rebinding.
 */
package app.home.carousel;

import android.view.ViewGroup;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.app.nobrokerhood.models.CarouselProfile;

import java.util.BitSet;

public class CarouselCardModel extends EpoxyModel<ProfileCardView>
        implements GeneratedModel<ProfileCardView>, CarouselModelBuilder {
    /**
     * Run after each bind in handlePostBind; equals and hashCode only consider whether it is null,
     * not which callback it is.
     */
    private OnModelBoundListener<CarouselCardModel, ProfileCardView> boundCallback;
    // Bits 0 (model), 2 (feature) and 4 (listener) mark required attributes that have been set
    private final BitSet assignedFields = new BitSet(5);
    private CarouselProfile profile;
    /**
     * Optional and defaults to 0; written by setSpanSize and pushed to the view last in each bind.
     */
    private int currentIndex = 0;
    private String feature;
    /**
     * Optional and defaults to false; written by setShown.
     */
    private boolean staticDescription = false;
    private HomeCarouselCard.CardListener listener;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
        // These checks run only after super.addTo and the debug validation, in the order feature,
        // model, listener; a model given setProfile and setConfig but never setUrl fails here with
        // the setFeature message, since bit 2 is set only by setUrl.
        if (!assignedFields.get(2)) {
            throw new IllegalStateException("A value is required for setFeature");
        }
        if (!assignedFields.get(0)) {
            throw new IllegalStateException("A value is required for setModel");
        }
        if (!assignedFields.get(4)) {
            throw new IllegalStateException("A value is required for setListener");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CarouselCardModel)) {
            return false;
        }
        // super.equals compares Epoxy's own model state such as the id before the card attributes
        // below.
        if (!super.equals(o)) {
            return false;
        }
        CarouselCardModel that = (CarouselCardModel) o;
        // Callbacks are compared by presence only, so two models holding different non-null
        // callbacks still count as equal.
        if ((boundCallback == null) != (that.boundCallback == null)) {
            return false;
        }
        if (profile != null ? !profile.equals(that.profile) : that.profile != null) {
            return false;
        }
        if (currentIndex != that.currentIndex) {
            return false;
        }
        if (feature != null ? !feature.equals(that.feature) : that.feature != null) {
            return false;
        }
        if (staticDescription != that.staticDescription) {
            return false;
        }
        if (listener != null ? !listener.equals(that.listener) : that.listener != null) {
            return false;
        }
        return true;
    }

    @Override
    protected int getDefaultLayout() {
        // The view comes from buildView, so there is no layout resource to return.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Takes every span so each card fills a whole row; in a 3-span grid this returns 3.
        return totalSpanCount;
    }

    @Override
    protected int getViewType() {
        // Fixed at 0 because getDefaultLayout has no layout id to offer.
        return 0;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (boundCallback != null ? 1 : 0);
        // These three zero terms carry no field value; each only multiplies the running result by
        // 31.
        result = 31 * result + (0);
        result = 31 * result + (0);
        result = 31 * result + (0);
        result = 31 * result + (profile != null ? profile.hashCode() : 0);
        result = 31 * result + currentIndex;
        result = 31 * result + (feature != null ? feature.hashCode() : 0);
        result = 31 * result + (staticDescription ? 1 : 0);
        result = 31 * result + (listener != null ? listener.hashCode() : 0);
        return result;
    }

    @Override
    public void bind(ProfileCardView object) {
        super.bind(object);
    // A full bind pushes every attribute whether or not it changed, feature first and current
    // index last.
    object.setFeature(feature);
    object.setModel(profile);
    object.setStaticDescription(staticDescription);
    object.setListener(listener);
    object.setCurrentIndex(currentIndex);
}

@Override
    public void bind(ProfileCardView object, EpoxyModel previousModel) {
        // Without a previous model of this type there is nothing to diff against, so every
        // attribute is pushed.
        if (!(previousModel instanceof CarouselCardModel)) {
            bind(object);
            return;
        }
        CarouselCardModel that = (CarouselCardModel) previousModel;
        super.bind(object);
        // Each setter runs only when its value differs from the previous model, in the same order
        // as the full bind; a card whose profile changed but nothing else gets only setModel.
        if (feature != null ? !feature.equals(that.feature) : that.feature != null) {
            object.setFeature(feature);
        }
        if (profile != null ? !profile.equals(that.profile) : that.profile != null) {
            object.setModel(profile);
        }
        if (staticDescription != that.staticDescription) {
            object.setStaticDescription(staticDescription);
        }
        if (listener != null ? !listener.equals(that.listener) : that.listener != null) {
            object.setListener(listener);
        }
        if (currentIndex != that.currentIndex) {
            object.setCurrentIndex(currentIndex);
        }
    }

    @Override
    public ProfileCardView buildView(ViewGroup parent) {
        // Built in code from the parent's context and sized to fill the parent in both directions.
        ProfileCardView v = new ProfileCardView(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    public CarouselCardModel setSpanSize(int spanSize) {
        // Stores the argument in currentIndex, which bind later passes to setCurrentIndex;
        // getSpanSize is unaffected and no required bit is set.
        onMutation();
        this.currentIndex = spanSize;
    return this;
    }

    @Override
    public CarouselCardModel setUrl(String spanSize) {
        // The null check comes before bit 2 is set, so a rejected null leaves feature unassigned
        // and addTo will still fail.
        if (spanSize == null) {
            throw new IllegalArgumentException("feature cannot be null");
        }
        assignedFields.set(2);
        // onMutation comes before the write so Epoxy can flag a change to a model already added to
        // a controller.
        onMutation();
        this.feature = spanSize;
    return this;
    }

    @Override
    public void handlePostBind(ProfileCardView object, int position) {
        // The callback runs before validation, so a callback that changes this model is caught by
        // the check below.
        if (boundCallback != null) {
            boundCallback.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        // refresh runs after every bind, full or partial, once all attributes and the callback
        // have been applied.
        object.refresh();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, ProfileCardView object, int position) {
        // Catches any setter called between addTo and binding, which would make the bound view
        // differ from what the controller diffed.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public CarouselCardModel hide() {
        super.hide();
        return this;
    }

    @Override
    public CarouselCardModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public CarouselCardModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public CarouselCardModel id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public CarouselCardModel id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public String toString() {
        return "MainCardListItemModel_{" +
                "model_CarouselProfile=" + profile +
                ", currentIndex_Int=" + currentIndex +
                ", feature_String=" + feature +
                ", staticDescription_Boolean=" + staticDescription +
                ", listener_Listener=" + listener +
                "}" +
                super.toString();
    }

    @Override
    public CarouselCardModel id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public CarouselCardModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public CarouselCardModel layout(int layoutRes) {
        // Rejects layout ids because the view is always built by buildView.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public CarouselCardModel setConfig(HomeCarouselCard.CardListener listener) {
        // Only a non-null listener sets bit 4, which addTo requires.
        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        assignedFields.set(4);
        onMutation();
        this.listener = listener;
    return this;
    }

    @Override
    public CarouselCardModel setProfile(CarouselProfile model) {
        // Only a non-null profile sets bit 0, which addTo requires.
        if (model == null) {
            throw new IllegalArgumentException("model cannot be null");
        }
        assignedFields.set(0);
        onMutation();
        this.profile = model;
    return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeightPx, int visibleWidthPx, ProfileCardView object) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeightPx, visibleWidthPx, object);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, ProfileCardView object) {
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public CarouselCardModel reset() {
        // Clears every attribute and the assigned bits, so after reset setProfile, setUrl and
        // setConfig must all be called again before addTo succeeds.
        boundCallback = null;
        assignedFields.clear();
        profile = null;
        currentIndex = 0;
        feature = null;
        staticDescription = false;
        listener = null;
        super.reset();
        return this;
    }

    @Override
    public CarouselCardModel show() {
        super.show();
        return this;
    }

    @Override
    public CarouselCardModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public CarouselCardModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public CarouselCardModel setShown(boolean staticDescription) {
        // Optional like setSpanSize: no bit is set, so leaving it out keeps false.
        onMutation();
        this.staticDescription = staticDescription;
    return this;
    }

    @Override
    public void unbind(ProfileCardView object) {
        // Does nothing beyond Epoxy's default; no attribute is cleared from the view here.
        super.unbind(object);
    }
}
