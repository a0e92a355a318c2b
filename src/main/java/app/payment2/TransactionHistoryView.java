package app.payment2;

import com.app.nobrokerhood.models.Transaction;
import com.app.nobrokerhood.models.TransactionDetails;

import java.util.List;

/**
 * The transaction history screen: the list with its filter header, the empty and error views,
 * and a payment's details.
 */
public interface TransactionHistoryView {
    void showProgress();

    void hideProgress();

    void showHeader();

    void hideHeader();

    void setFilterText(String text);

    void showListing();

    void hideListing();

    void onTransactionsLoaded(List<Transaction> transactions);

    void showEmptyView();

    void hideEmptyView();

    void showFilterEmpty();

    void hideFilterEmpty();

    void showErrorView();

    void hideErrorView();

    void showToast(String message);

    void showGenericError();

    void openTransactionDetails(TransactionDetails transactionDetails);
}
