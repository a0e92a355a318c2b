package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import app.multiprofile.MultiProfileViewModel;

/**
 * Base for the profile chooser layout (multiprofile_layout): an app bar with a back arrow and a
 * title, above the list of profiles. The variables are the screen's view model (profile), whose
 * showLoading the back arrow calls, and the title text (label).
 */
public abstract class BaseProfileBinding extends ViewDataBinding {

    @NonNull
    public final AppBarLayout appbarLayout;

    /**
     * The back arrow of the app bar.
     */
    @NonNull
    public final AppCompatImageView addUserText;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The title of the app bar; hidden while the label is empty.
     */
    @NonNull
    public final TextView retryButton;

    protected MultiProfileViewModel profile;

    protected String label;

    protected BaseProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 AppBarLayout appbarLayout, AppCompatImageView addUserText,
                                 RecyclerView recyclerView, TextView retryButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appbarLayout = appbarLayout;
        this.addUserText = addUserText;
        this.recyclerView = recyclerView;
        this.retryButton = retryButton;
    }

    public abstract void setProfile(@Nullable MultiProfileViewModel profile);

    public abstract void setLabel(@Nullable String label);
}
