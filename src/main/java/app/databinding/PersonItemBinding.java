/*
 * Binds a person row in a profile list: the name, a status line, and a profile picture or coloured
 * initials in its place. A row click reports the position and person to a callback. Setters store
 * their value, set a dirty bit under the lock (0x1 person, 0x2 position, 0x4 callback) and request
 * a rebind; invalidateAll sets 0x8. executeBindings writes person-driven views under mask 0x9 and
 * installs the row click listener only under 0x8. Position and callback drive no view and are read
 * only when a click arrives.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.ClickListenerImpl;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Person;
import com.google.android.material.imageview.ShapeableImageView;
import app.multiprofile.ProfileClickListener;
import app.multiprofile.SigninTextBinder;
import app.ui.base.ViewHelpers;

public class PersonItemBinding extends BasePersonBinding implements ClickListenerImpl.ClickCallback {

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // barrier and end_right_arrow have no expressions and are placed by id, into slots 5 and 6
        // of the seven-slot array.
        sViewsWithIds.put(R.id.barrier, 5);
        sViewsWithIds.put(R.id.end_right_arrow, 6);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    private final View.OnClickListener mCallback;
    private long mDirtyFlags = -1L;

    public PersonItemBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private PersonItemBinding(@NonNull final DataBindingComponent bindingComponent,
                              @NonNull final View root,
                              @NonNull final Object[] bindings) {

        // Slot 4 goes to statusText and slots 1 to 3 to profileImage, initialsText and nameText,
        // following the base constructor's parameter order.
        super(bindingComponent, root, 0,
                (Barrier) bindings[5], (TextView) bindings[4],
                (AppCompatImageView) bindings[6], (ShapeableImageView) bindings[1],
                (TextView) bindings[2], (TextView) bindings[3]
        );
        this.statusText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.profileImage.setTag(null);
        this.initialsText.setTag(null);
        this.nameText.setTag(null);

        this.setRootTag(root);

        // OnClickListener callbacks
        this.mCallback = new ClickListenerImpl(this, 1);
        this.invalidateAll();
    }

    @Override
    public final void onClick(final int sourceId, final View callbackArg_0) {

        // All three fields are read once at click time; a null position or person is passed on as
        // is, and nothing happens without a callback.
        final Person person = this.person;
        final ProfileClickListener callbackJavaLangObjectNull = this.callback;
        final Integer position = this.position;
        // callback != null
        final boolean callbackJavaLangObjectNullBoolean = callbackJavaLangObjectNull != null;

        if (callbackJavaLangObjectNullBoolean) {


            callbackJavaLangObjectNull.onItemClick(position, person);
        }
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags = 0;

        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        // Copied once so every view in this pass uses the same person.
        final Person person = this.person;
        String personGetInitials = null;
        String personGetProfilePic = null;
        String personGetName = null;
        String personGetColorCode = null;
        // TextUtils.isEmpty(person.getProfilePic())?View.GONE:View.VISIBLE
        int textUtilsIsEmptyPersonGetProfilePicViewGONEViewVISIBLE = 0;
        // TextUtils.isEmpty(person.getProfilePic())?View.VISIBLE:View.GONE
        int textUtilsIsEmptyPersonGetProfilePicViewVISIBLEViewGONE = 0;

        // A null person leaves every string null, so the picture counts as empty: the initials
        // view is shown with null text and the profile image is hidden.
        if ((dirtyFlags & 0x9L) != 0) {

            if (person != null) {
                personGetInitials = person.getInitials();
                personGetProfilePic = person.getProfilePic();
                personGetName = person.getName();
                personGetColorCode = person.getColorCode();
            }

            // read TextUtils.isEmpty(person.getProfilePic())
            final boolean textUtilsIsEmptyPersonGetProfilePicBoolean = TextUtils.isEmpty(personGetProfilePic);
            if ((dirtyFlags & 0x9L) != 0) {
                if (textUtilsIsEmptyPersonGetProfilePicBoolean) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                }
            }

            // the initials are shown in place of a missing profile picture
            textUtilsIsEmptyPersonGetProfilePicViewGONEViewVISIBLE = (textUtilsIsEmptyPersonGetProfilePicBoolean) ? (View.GONE) : (View.VISIBLE);
            textUtilsIsEmptyPersonGetProfilePicViewVISIBLEViewGONE = (textUtilsIsEmptyPersonGetProfilePicBoolean) ? (View.VISIBLE) : (View.GONE);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Receives the whole person, which may be null, rather than a single field.
            SigninTextBinder.bindContact(this.statusText, person);
            this.profileImage.setVisibility(textUtilsIsEmptyPersonGetProfilePicViewGONEViewVISIBLE);
            // The loader is called even when the picture is empty and its view hidden, with
            // whatever value was read.
            ViewHelpers.loadProfileImage(this.profileImage, personGetProfilePic);
            TextViewBindingAdapter.setText(this.initialsText, personGetInitials);
            this.initialsText.setVisibility(textUtilsIsEmptyPersonGetProfilePicViewVISIBLEViewGONE);
            // The colour code comes from the same person and is null when the person is null.
            ViewHelpers.setRoundedColorBackground(this.initialsText, personGetColorCode);
            TextViewBindingAdapter.setText(this.nameText, personGetName);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Set once; onClick reads the current fields, so later setter calls need no new
            // listener.
            this.rootLayout.setOnClickListener(this.mCallback);
        }
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // no observable fields are bound
        return false;
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {

        boolean variableSet = true;

        // Ids 8, 18 and 2 select person, position and callback, matching what each setter
        // notifies. Other ids return false, and a value of the wrong type throws
        // ClassCastException.
        if (8 == variableId) {

            this.setPerson((Person) variable);
        } else if (18 == variableId) {

            this.setPosition((Integer) variable);
        } else if (2 == variableId) {

            this.setCallback((ProfileClickListener) variable);
        } else {

            variableSet = false;
        }
        return variableSet;
    }

    public void setPerson(@Nullable final Person Person) {
        // Stored before the bit is set, so the requested pass reads the new person.
        this.person = Person;

        synchronized (this) {

            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(8);

        super.requestRebind();
    }

    public void setPosition(@Nullable final Integer Position) {
        this.position = Position;

        synchronized (this) {

            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(18);

        super.requestRebind();
    }

    public void setCallback(@Nullable final ProfileClickListener Callback) {
        this.callback = Callback;

        synchronized (this) {

            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(2);

        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites pending bits; 0x8 already satisfies both masks, 0x9 and 0x8.
            this.mDirtyFlags = 0x8L;
        }
        this.requestRebind();
    }
}
