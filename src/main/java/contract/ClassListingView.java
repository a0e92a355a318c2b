/*
 * Callbacks a presenter uses to switch between the progress, empty, error and list states and to
 * report errors.
 */
package contract;

import com.app.nobrokerhood.models.ClassDetails;

import java.util.List;

/**
 * The society's classes list.
 */
public interface ClassListingView {
    void showProgress();

    void hideProgress();

    void showEmptyView();

    void hideEmptyView();

    void showErrorView();

    void hideErrorView();

    void showRecyclerView();

    void hideRecyclerView();

    void showClasses(List<ClassDetails> classes);

    void showErrorMessage(String message);

    void showDefaultError();
}
