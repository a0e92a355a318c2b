/*
 * Binds a home tile layout to tile names, a count string, a click handler and a feature flag. Each
 * setter stores its value, sets one dirty bit and requests a rebind. executeBindings takes and
 * clears the bits under the lock, works out which tile-id checks and visibilities must be
 * recomputed, and updates only the views the changed inputs reach. Tile names drive the icon,
 * name, description and new badge. The count is shown only on NOTICE tiles holding a positive
 * number, and the fourth label only on the maintenance tile with the feature enabled. Clicking the
 * root passes the current tile names to the handler.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.ClickListenerImpl;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.HomeTileNames;
import listeners.TileClickListener;

public class HomeTileItemBinding extends HomeTileNamesBinding implements ClickListenerImpl.ClickCallback {

    /**
     * Maps duesCountTextView to slot 7 so that mapBindings finds it by id. It reaches the base
     * class as the first view but is neither cleared nor bound here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.duesCountTextView, 7);
    }

    /**
     * Bits are 0x1 tile names, 0x2 count, 0x4 click handler, 0x8 feature flag and 0x10 full
     * invalidation. Bits from 0x20 up are set only on the local copy in executeBindings, to record
     * which branch each check took.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout mboundView0;
    private final View.OnClickListener mCallback57;

    public HomeTileItemBinding(DataBindingComponent bindingComponent, View root) {
        // 8 view slots: slot 0 is the root layout, slots 1 to 6 are tagged views and slot 7 is the
        // id-mapped one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private HomeTileItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing observable is tracked.
        super(bindingComponent, root, 0
                , (TextView) bindings[7]
                , (ImageView) bindings[2]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[6]
                , (TextView) bindings[1]
        );
        this.iconView.setTag(null);
        this.subtitleView.setTag(null);
        this.firstLabel.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.secondLabel.setTag(null);
        this.thirdLabel.setTag(null);
        this.fourthLabel.setTag(null);
        setRootTag(root);
        mCallback57 = new ClickListenerImpl(this, 1);
        // invalidate flag to begin binding
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask in executeBindings (0x1b, 0x11, 0x13, 0x19, 0x12, 0x10) includes 0x10, so
            // the next pass recomputes every view and sets the root click listener.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 8, 9, 16 and 19 select the four variables, and any other id returns false.
        // featureEnabled arrives boxed and may be null.
        if (8 == variableId) {
            setTileNames((HomeTileNames) variable);
        } else if (9 == variableId) {
            setCount((String) variable);
        } else if (16 == variableId) {
            setClickHandler((TileClickListener) variable);
        } else if (19 == variableId) {
            setFeatureEnabled((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTileNames(HomeTileNames tileNames) {
        this.tileNames = tileNames;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public void setCount(String count) {
        this.count = count;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public void setClickHandler(TileClickListener clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            // No mask in executeBindings tests bit 0x4, so changing the handler updates no view.
            // onClick reads it when a click happens.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    public void setFeatureEnabled(Boolean featureEnabled) {
        this.featureEnabled = featureEnabled;
        synchronized (this) {
            // Bit 0x8 falls only under 0x19 and 0x1b, so it re-evaluates the fourth label and
            // nothing else.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock, so a setter that runs during the pass
        // leaves its bit for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeTileNames tileNames = this.tileNames;
        String count = this.count;
        Boolean featureEnabled = this.featureEnabled;
        boolean tileNamesNewBadge = false;
        String tileNamesDisplay_name = null;
        String tileNamesDescription = null;
        String tileNamesIconName = null;
        String tileNamesTileid = null;
        int tileNamesNewBadgeViewVISIBLEGONE = 0;
        boolean tileNamesTileidEqualsNOTICE = false;
        boolean tileNamesTileidEqualsMAINTENANCEFEATURE = false;
        boolean countNotEmpty = false;
        boolean countShown = false;
        boolean countStrParseIntCountInt0 = false;
        int countStrParseIntCountInt0VISIBLEGONE = 0;
        int fourthLabelVISIBLEGONE = 0;
        int firstLabelVISIBLEGONE = 0;

        // 0x1b covers tile names, count, feature flag and full invalidation, that is, every input
        // that feeds a tile-id check.
        if ((dirtyFlags & 0x1bL) != 0) {
            // 0x11 means tile names changed or full invalidation. With null tile names the strings
            // stay null and the badge flag stays false, so the badge is GONE.
            if ((dirtyFlags & 0x11L) != 0) {
                if (tileNames != null) {
                    // read tileNames.display_name
                    tileNamesDisplay_name = tileNames.getDisplay_name();
                    // read tileNames.description
                    tileNamesDescription = tileNames.getDescription();
                    // read tileNames.newBadge
                    tileNamesNewBadge = tileNames.isShowNewBadge();
                    // read tileNames.iconName
                    tileNamesIconName = tileNames.getIconName();
                }
                if (tileNamesNewBadge) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }

                // read tileNames.newBadge ? View.VISIBLE : View.GONE
                tileNamesNewBadgeViewVISIBLEGONE = (tileNamesNewBadge) ? View.VISIBLE : View.GONE;
            }
            // read tileNames.tileid
            tileNamesTileid = (tileNames != null) ? tileNames.getTileid() : null;
            // 0x13 adds count changes, because the NOTICE test feeds the count label. equals is
            // case-sensitive, so "notice" does not match.
            if ((dirtyFlags & 0x13L) != 0) {
                // read tileNames.tileid.equals("NOTICE")
                tileNamesTileidEqualsNOTICE = (tileNamesTileid) != null ? tileNamesTileid.equals("NOTICE") : false;
                if (tileNamesTileidEqualsNOTICE) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            // 0x19 adds feature-flag changes, because this test gates the fourth label. This match
            // ignores case, so "maintenance_feature" also matches.
            if ((dirtyFlags & 0x19L) != 0) {
                // read tileNames.tileid.equalsIgnoreCase("MAINTENANCE_FEATURE")
                tileNamesTileidEqualsMAINTENANCEFEATURE = (tileNamesTileid) != null ? tileNamesTileid.equalsIgnoreCase("MAINTENANCE_FEATURE") : false;
                if (tileNamesTileidEqualsMAINTENANCEFEATURE) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
        }
        // Bit 0x1000 is set only when the tile id is exactly NOTICE, so the count is inspected
        // only for NOTICE tiles. TextUtils.isEmpty treats null and "" alike.
        if ((dirtyFlags & 0x1000L) != 0) {
            // read !TextUtils.isEmpty(count)
            countNotEmpty = !TextUtils.isEmpty(count);
        }
        // Bit 0x100 means the tile is the maintenance tile. safeUnbox turns a null flag into
        // false, which makes the label GONE.
        if ((dirtyFlags & 0x100L) != 0) {
            // read featureEnabled, unboxed
            boolean featureEnabledBoxingSafeUnbox = safeUnbox(featureEnabled);
            if (featureEnabledBoxingSafeUnbox) {
                dirtyFlags |= 0x40L;
            } else {
                dirtyFlags |= 0x20L;
            }

            // read featureEnabled ? View.VISIBLE : View.GONE
            fourthLabelVISIBLEGONE = (featureEnabledBoxingSafeUnbox) ? View.VISIBLE : View.GONE;
        }
        // fourthLabelVISIBLEGONE starts at 0, which equals View.VISIBLE, so this reset is what
        // hides the label on every other tile.
        if ((dirtyFlags & 0x19L) != 0) {
            // the maintenance label is only shown on the maintenance tile
            if (!tileNamesTileidEqualsMAINTENANCEFEATURE) {
                fourthLabelVISIBLEGONE = View.GONE;
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // the count is only considered on NOTICE tiles with a non-empty count
            countShown = tileNamesTileidEqualsNOTICE && countNotEmpty;
            if (countShown) {
                dirtyFlags |= 0x400L;
            } else {
                dirtyFlags |= 0x200L;
            }
        }
        // Reached only for a NOTICE tile with a non-empty count. Integer.parseInt throws
        // NumberFormatException for text such as "5+", " 5" or a number beyond int range, so the
        // count must be plain digits with an optional sign. Example: "3" gives VISIBLE, while "0"
        // or "-2" gives GONE.
        if ((dirtyFlags & 0x400L) != 0) {
            // read Integer.parseInt(count) > 0
            countStrParseIntCountInt0 = Integer.parseInt(count) > 0;
            if (countStrParseIntCountInt0) {
                dirtyFlags |= 0x10000L;
            } else {
                dirtyFlags |= 0x8000L;
            }

            // read (Integer.parseInt(count) > 0) ? View.VISIBLE : View.GONE
            countStrParseIntCountInt0VISIBLEGONE = (countStrParseIntCountInt0) ? View.VISIBLE : View.GONE;
        }
        // Example: a NOTICE tile with count "4" shows the label. A count of "", or any other tile
        // id, leaves countShown false and the label GONE.
        if ((dirtyFlags & 0x13L) != 0) {
            firstLabelVISIBLEGONE = countShown ? countStrParseIntCountInt0VISIBLEGONE : View.GONE;
        }

        if ((dirtyFlags & 0x11L) != 0) {
            HomeTileNames.loadImage(this.iconView, tileNamesIconName);
            TextViewBindingAdapter.setText(this.subtitleView, tileNamesDisplay_name);
            this.secondLabel.setVisibility(tileNamesNewBadgeViewVISIBLEGONE);
            TextViewBindingAdapter.setText(this.thirdLabel, tileNamesDescription);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // The text is set whenever the count changes, even on tiles where the label stays
            // hidden.
            TextViewBindingAdapter.setText(this.firstLabel, count);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            this.firstLabel.setVisibility(firstLabelVISIBLEGONE);
        }
        // Only full invalidation sets 0x10, so the root listener is attached once, after
        // construction.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mboundView0.setOnClickListener(mCallback57);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.fourthLabel.setVisibility(fourthLabelVISIBLEGONE);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        HomeTileNames tileNames = this.tileNames;
        // The root is the only click source, so sourceId is not checked. tileNames is passed
        // exactly as read, possibly null, and with no handler the click does nothing.
        TileClickListener clickHandler = this.clickHandler;
        boolean clickHandlerJavaLangObjectNull = (clickHandler) != (null);
        if (clickHandlerJavaLangObjectNull) {
            clickHandler.onTileClickNavigation(callbackArg_0, tileNames);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are bound
        return false;
    }
}
