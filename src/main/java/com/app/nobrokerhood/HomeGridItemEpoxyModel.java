/*
 * Binds a home tile layout through Android data binding, as an Epoxy model, to four values: a
 * HomeTileNames, a TileClickListener, a notice count string and a show-dues flag. Each setter
 * stores its value after onMutation. On bind, setDataBindingVariables writes all four layout
 * variables. When the view was last bound to another instance of this class, it writes only those
 * judged changed. The same change rules drive equals and hashCode, which the pre- and post-bind
 * checks compare with the hash taken at addTo. model and the two listeners count only by whether
 * they are null, while the two count fields compare by content.
 */
package com.app.nobrokerhood;

import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.DataBindingEpoxyModel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.app.nobrokerhood.models.HomeTileNames;

import listeners.TileClickListener;

public class HomeGridItemEpoxyModel extends DataBindingEpoxyModel
        implements GeneratedModel<DataBindingEpoxyModel.DataBindingHolder> {
    /**
     * Optional callback run after each bind. It counts toward equality and the hash only by
     * nullness.
     */
    private OnModelBoundListener<HomeGridItemEpoxyModel, DataBindingEpoxyModel.DataBindingHolder> onBoundListener;

    private HomeTileNames model;

    private TileClickListener onTileClick;

    /**
     * Compared with String.equals. Any change of text, including to or from null, makes models
     * unequal and is re-sent on rebind.
     */
    private String noticeCount;

    /**
     * A boxed Boolean, so it has three states: null, true and false. Each is a distinct value for
     * equals, hashCode and rebind, and null adds 0 to the hash.
     */
    private Boolean showDuesCount;

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
                                    int totalHeight, int totalWidth, DataBindingEpoxyModel.DataBindingHolder holder) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, totalHeight, totalWidth, holder);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, DataBindingEpoxyModel.DataBindingHolder holder) {
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    /**
     * Nulls all five fields, including the boxed flag, so after reset showDuesCount is null rather
     * than false.
     */
    @Override
    public HomeGridItemEpoxyModel reset() {
        onBoundListener = null;
        model = null;
        onTileClick = null;
        noticeCount = null;
        showDuesCount = null;
        super.reset();
        return this;
    }

    @Override
    public HomeGridItemEpoxyModel show() {
        super.show();
        return this;
    }

    @Override
    public HomeGridItemEpoxyModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public HomeGridItemEpoxyModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * addWithDebugValidation records the hashCode at add time. The bind hooks compare later hashes
     * against that value.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * model and the two listeners are compared by nullness only. Two tiles with different non-null
     * HomeTileNames are therefore equal when their notice counts and flags match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeGridItemEpoxyModel)) return false;
        if (!super.equals(o)) return false;
        HomeGridItemEpoxyModel that = (HomeGridItemEpoxyModel) o;
        if ((onBoundListener == null) != (that.onBoundListener == null)) {
            return false;
        }

        if ((model == null) != (that.model == null)) {
            return false;
        }

        if ((onTileClick == null) != (that.onTileClick == null)) {
            return false;
        }

        if (noticeCount != null ? !noticeCount.equals(that.noticeCount) : that.noticeCount != null) {
            return false;
        }

        if (showDuesCount != null ? !showDuesCount.equals(that.showDuesCount) : that.showDuesCount != null) {
            return false;
        }

        return true;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.epoxy_holder_home_griditem;
    }

    /**
     * Worked example: base hash 0, no bound listener, model and onTileClick set, noticeCount null
     * and showDuesCount true. The listener and the three fixed terms leave 0, model gives 1 and
     * onTileClick gives 32. noticeCount gives 992, and showDuesCount gives 992*31+1231 = 31983,
     * using Boolean.TRUE's hash of 1231.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBoundListener != null ? 1 : 0);
        result = 31 * result + (0);
        result = 31 * result + (0);
        result = 31 * result + (0);
        result = 31 * result + (model != null ? 1 : 0);
        result = 31 * result + (onTileClick != null ? 1 : 0);
        result = 31 * result + (noticeCount != null ? noticeCount.hashCode() : 0);
        result = 31 * result + (showDuesCount != null ? showDuesCount.hashCode() : 0);
        return result;
    }

    /**
     * Sets the variables in the order model, onTileClick, noticeCount, showDuesCount. The first
     * variable the layout lacks throws, and any after it are then not set.
     */
    @Override
    protected void setDataBindingVariables(ViewDataBinding binding) {
        // 8, 16, 9 and 19 are the layout's data binding variable ids for model, onTileClick, noticeCount and showDuesCount
        if (!binding.setVariable(8, model)) {
            throw new IllegalStateException("The attribute model was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
        ;
        if (!binding.setVariable(16, onTileClick)) {
            throw new IllegalStateException("The attribute onTileClick was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
        ;
        if (!binding.setVariable(9, noticeCount)) {
            throw new IllegalStateException("The attribute noticeCount was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
        ;
        if (!binding.setVariable(19, showDuesCount)) {
            throw new IllegalStateException("The attribute showDuesCount was defined in your data binding model (com.airbnb.epoxy.DataBindingEpoxyModel) but a data variable of that name was not found in the layout.");
        }
        ;
    }

    @Override
    protected void setDataBindingVariables(ViewDataBinding binding,
                                           EpoxyModel previousModel) {
        // A view last bound to another model type falls back to the full bind of all four
        // variables.
        if (!(previousModel instanceof HomeGridItemEpoxyModel)) {
            setDataBindingVariables(binding);
            return;
        }
        HomeGridItemEpoxyModel that = (HomeGridItemEpoxyModel) previousModel;
        // Re-sent only when model switches between null and non-null, the same rule equals uses.
        if ((model == null) != (that.model == null)) {
            binding.setVariable(8, model);
        }
        // The click listener follows the same nullness-only rule as model.
        if ((onTileClick == null) != (that.onTileClick == null)) {
            binding.setVariable(16, onTileClick);
        }
        // The count and the flag are re-sent when equals says they changed. For showDuesCount,
        // going from null to false counts as a change.
        if (noticeCount != null ? !noticeCount.equals(that.noticeCount) : that.noticeCount != null) {
            binding.setVariable(9, noticeCount);
        }
        if (showDuesCount != null ? !showDuesCount.equals(that.showDuesCount) : that.showDuesCount != null) {
            binding.setVariable(19, showDuesCount);
        }
    }

    @Override
    public void unbind(DataBindingEpoxyModel.DataBindingHolder holder) {
        super.unbind(holder);
    }

    /**
     * The bound listener runs before the check. Any field change it makes that alters hashCode is
     * reported as a change during the bind call.
     */
    @Override
    public void handlePostBind(DataBindingEpoxyModel.DataBindingHolder holder, int position) {
        if (onBoundListener != null) {
            onBoundListener.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Throws if a setter altered the hash after addTo and before this bind.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder modelsSource,
                              DataBindingEpoxyModel.DataBindingHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public HomeGridItemEpoxyModel hide() {
        super.hide();
        return this;
    }

    /**
     * The id and display overrides only narrow the return type so calls can chain into the setters
     * below.
     */
    @Override
    public HomeGridItemEpoxyModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public String toString() {
        return "HomeGriditemBindingModel_{"
                + "model=" + model
                + ", onTileClick=" + onTileClick
                + ", noticeCount=" + noticeCount
                + ", showDuesCount=" + showDuesCount
                + "}" + super.toString();
    }

    /**
     * Because equals and hashCode see only whether model is null, the bind checks can detect
     * swapping one tile for another only when one of the two is null.
     */
    public HomeGridItemEpoxyModel setModel(HomeTileNames model) {
        onMutation();
        this.model = model;
        return this;
    }

    public HomeGridItemEpoxyModel setOnTileClick(TileClickListener onTileClick) {
        onMutation();
        this.onTileClick = onTileClick;
        return this;
    }

    /**
     * onMutation first, as in every setter here, so Epoxy can reject edits to a model already
     * added to a controller.
     */
    public HomeGridItemEpoxyModel setNoticeCount(String noticeCount) {
        onMutation();
        this.noticeCount = noticeCount;
        return this;
    }

    /**
     * Callers may pass null, which the layout then receives as null, since the field is a boxed
     * Boolean.
     */
    public HomeGridItemEpoxyModel setShowDuesCount(Boolean showDuesCount) {
        onMutation();
        this.showDuesCount = showDuesCount;
        return this;
    }

    @Override
    public HomeGridItemEpoxyModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public HomeGridItemEpoxyModel id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public HomeGridItemEpoxyModel id(CharSequence key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public HomeGridItemEpoxyModel id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public HomeGridItemEpoxyModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public HomeGridItemEpoxyModel layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }
}
