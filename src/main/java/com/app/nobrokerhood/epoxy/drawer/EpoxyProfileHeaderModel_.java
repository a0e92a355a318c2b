/*
 * An Epoxy model that builds an EpoxyProfileHeader view in code and pushes one required User into
 * it. Setters call onMutation before they change state. addTo checks that userName was set, and
 * handlePreBind and handlePostBind check that the model did not change after it was added. equals
 * and hashCode cover the user and whether a bind listener exists, which is what Epoxy compares
 * when diffing. The two-argument bind uses the previous model to skip setUserName when the user is
 * equal.
 */
package com.app.nobrokerhood.epoxy.drawer;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyController;
import com.app.nobrokerhood.models.User;

import java.util.BitSet;

public class EpoxyProfileHeaderModel_ extends EpoxyModel<EpoxyProfileHeader> implements GeneratedModel<EpoxyProfileHeader>, EpoxyProfileHeaderModelBuilder {
    private OnModelBoundListener<EpoxyProfileHeaderModel_, EpoxyProfileHeader> onModelBoundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<EpoxyProfileHeaderModel_, EpoxyProfileHeader> onModelVisibilityChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<EpoxyProfileHeaderModel_, EpoxyProfileHeader> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelUnboundListener<EpoxyProfileHeaderModel_, EpoxyProfileHeader> onModelUnboundListener_epoxyGeneratedModel;
    /**
     * Bit 0 records whether userName was assigned; reset clears it.
     */
    private final BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(1);
    private User userName_User;

    @Override
    public void addTo(EpoxyController modelCollector) {
        super.addTo(modelCollector);
        addWithDebugValidation(modelCollector);

        // A model given only an id, for example, fails here once added.
        if (!assignedAttributes_epoxyGeneratedModel.get(0)) {
            throw new IllegalStateException("A value is required for setUserName");
        }
    }

    @Override
    public void bind(EpoxyProfileHeader object) {
        super.bind(object);
        object.setUserName(userName_User);
    }

    @Override
    public void bind(EpoxyProfileHeader object, EpoxyModel previousModel) {
        // If the previous model is of another type, there is nothing to diff against, so the full
        // bind runs.
        if (!(previousModel instanceof EpoxyProfileHeaderModel_)) {
            bind(object);
            return;
        }
        EpoxyProfileHeaderModel_ that = (EpoxyProfileHeaderModel_) previousModel;
        super.bind(object);
        // Null-safe comparison: setUserName runs only when the users differ, and two nulls count
        // as equal.
        if ((userName_User != null ? !userName_User.equals(that.userName_User) : that.userName_User != null)) {
            object.setUserName(userName_User);
        }
    }

    @Override
    protected int getViewType() {return 0;}

    @Override
    protected int getDefaultLayout() {
        // There is no layout resource; buildView supplies the view instead.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // The model always takes the whole row, for example all 3 spans in a 3-span grid.
        return totalSpanCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof EpoxyProfileHeaderModel_)) return false;
        if (!super.equals(o)) return false;
        EpoxyProfileHeaderModel_ that = (EpoxyProfileHeaderModel_) o;
        // Only the presence of a bind listener is compared, not which listener it is.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((userName_User != null ? !userName_User.equals(that.userName_User) : that.userName_User != null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // This mirrors equals: the bind listener adds only 1 or 0, and the user adds its own hash.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + (userName_User != null ? userName_User.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EpoxyProfileHeaderModel_{"
                + "userName_User=" + userName_User
                + "}" + super.toString();
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, EpoxyProfileHeader object) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, EpoxyProfileHeader object) {
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public EpoxyProfileHeader buildView(ViewGroup parent) {
        EpoxyProfileHeader v = new EpoxyProfileHeader(parent.getContext());
        // The view is full width, and its height wraps its content.
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    @Override
    public void unbind(EpoxyProfileHeader object) {
        super.unbind(object);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, final EpoxyProfileHeader object, int position) {
        // This throws if any setter ran after the model was added to the controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final EpoxyProfileHeader object, int position) {
        // The listener runs before the second check, so a listener that changes the model triggers
        // the exception.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public EpoxyProfileHeaderModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }


    public User userName() {
        return userName_User;
    }

    @Override
    public EpoxyProfileHeaderModel_ userName(@NonNull User userName) {
        // Null is rejected at runtime as well as by the annotation.
        if (userName == null) {
            throw new IllegalArgumentException("userName cannot be null");
        }
        assignedAttributes_epoxyGeneratedModel.set(0);
        // onMutation runs before the change, so changing a model that was already added is caught.
        onMutation();
        this.userName_User = userName;
        return this;
    }

    @Override
    public EpoxyProfileHeaderModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public EpoxyProfileHeaderModel_ id(Number... id) {
        super.id(id);
        return this;
    }


    @Override
    public EpoxyProfileHeaderModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public EpoxyProfileHeaderModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public EpoxyProfileHeaderModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public EpoxyProfileHeaderModel_ id(CharSequence key1, CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }


    @Override
    public EpoxyProfileHeaderModel_ onBind(OnModelBoundListener<EpoxyProfileHeaderModel_, EpoxyProfileHeader> listener) {
        // Of the listener setters, only this one stores its listener.
        onMutation();
        onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public EpoxyProfileHeaderModel_ onUnbind(OnModelUnboundListener<EpoxyProfileHeaderModel_, EpoxyProfileHeader> listener) {
        onMutation();
        return this;
    }

    @Override
    public EpoxyProfileHeaderModel_ onVisibilityChanged(OnModelVisibilityChangedListener<EpoxyProfileHeaderModel_, EpoxyProfileHeader> listener) {
        onMutation();
        return this;
    }

    @Override
    public EpoxyProfileHeaderModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<EpoxyProfileHeaderModel_, EpoxyProfileHeader> listener) {
        onMutation();
        return this;
    }

    @Override
    public EpoxyProfileHeaderModel_ reset() {
        // Clears the user, the assigned bit and the bind listener, so addTo throws until userName
        // is set again.
        onModelBoundListener_epoxyGeneratedModel = null;
        assignedAttributes_epoxyGeneratedModel.clear();
        userName_User = null;
        super.reset();
        return this;
    }

    @Override
    public EpoxyProfileHeaderModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    public EpoxyProfileHeaderModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public EpoxyProfileHeaderModel_ show() {
        super.show();
        return this;
    }

    @Override
    public EpoxyProfileHeaderModel_ layout(int layoutRes) {
        // Any layout resource is refused, because the view is built in code.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }


}
