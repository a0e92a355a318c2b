/*
 * Binds the views of a filter bottom sheet layout by id. bind looks up eight required children
 * under a ConstraintLayout root and fails with the missing view's resource name if any is absent.
 * inflate creates the layout, optionally adds it to a parent, then hands the root to bind. Callers
 * use the public view fields and getRoot after either path.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

/**
 * ViewBinding for `fragment_notice_filter_bottom_sheet.xml`.
 */
public final class FilterBottomSheetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar loader;

    @NonNull
    public final RecyclerView rvFilterCategory;

    @NonNull
    public final View scrollView;

    @NonNull
    public final View scrollViewDown;

    @NonNull
    public final AppCompatTextView tvApply;

    @NonNull
    public final AppCompatTextView tvCategory;

    @NonNull
    public final AppCompatTextView tvClearAll;

    @NonNull
    public final View dividerView;

    private FilterBottomSheetBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ProgressBar loader,
            @NonNull RecyclerView rvFilterCategory,
            @NonNull View scrollView,
            @NonNull View scrollViewDown,
            @NonNull AppCompatTextView tvApply,
            @NonNull AppCompatTextView tvCategory,
            @NonNull AppCompatTextView tvClearAll,
            @NonNull View dividerView) {

        this.rootView = rootView;
        this.loader = loader;
        this.rvFilterCategory = rvFilterCategory;
        this.scrollView = scrollView;
        this.scrollViewDown = scrollViewDown;
        this.tvApply = tvApply;
        this.tvCategory = tvCategory;
        this.tvClearAll = tvClearAll;
        this.dividerView = dividerView;
    }

    @NonNull
    public static FilterBottomSheetBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported when that view is missing
        int id;
        // The labeled block lets each failed lookup jump straight past the constructor call.
        // Lookups run in field order and stop at the first null, so only the first missing view is
        // reported.
        missingId:
        {
            id = R.id.loader;
            // The result type is inferred from the local variable, so a view of another class with
            // this id fails with a ClassCastException.
            ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
            if (loader == null) {
                break missingId;
            }

            id = R.id.rvFilterCategory;
            RecyclerView rvFilterCategory = ViewBindings.findChildViewById(rootView, id);
            if (rvFilterCategory == null) {
                break missingId;
            }

            // This id comes from the com.hbb20 R class rather than the app's own R.
            id = com.hbb20.R.id.scrollView;
            View scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.scrollViewDown;
            View scrollViewDown = ViewBindings.findChildViewById(rootView, id);
            if (scrollViewDown == null) {
                break missingId;
            }

            id = R.id.tvApply;
            AppCompatTextView tvApply = ViewBindings.findChildViewById(rootView, id);
            if (tvApply == null) {
                break missingId;
            }

            id = R.id.tvCategory;
            AppCompatTextView tvCategory = ViewBindings.findChildViewById(rootView, id);
            if (tvCategory == null) {
                break missingId;
            }

            id = R.id.tvClearAll;
            AppCompatTextView tvClearAll = ViewBindings.findChildViewById(rootView, id);
            if (tvClearAll == null) {
                break missingId;
            }

            // The dividerView field is looked up by the id view5.
            id = R.id.view5;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            // The cast assumes the root itself is a ConstraintLayout; any other root type throws
            // ClassCastException.
            return new FilterBottomSheetBinding((ConstraintLayout) rootView, loader, rvFilterCategory,
                    scrollView, scrollViewDown, tvApply, tvCategory, tvClearAll, dividerView);
        }
        // Reached only after a break, when id still holds the failed lookup. getResourceName turns
        // that id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflate the layout that lives at `res/layout/fragment_notice_filter_bottom_sheet.xml`
     * and bind into the new binding instance.
     */
    @NonNull
    public static FilterBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root;
        // Always inflated with attach set to false, so bind receives the layout's own root; a
        // given parent still supplies the layout params.
        root = inflater.inflate(R.layout.fragment_notice_filter_bottom_sheet, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, otherwise addView throws.
            parent.addView(root);
            return bind(root);
        } else {
            return bind(root);
        }
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
