/*
 * Loads an apartment's maintenance transaction history, or one transaction's details, through
 * MaintenanceApiClient and drives the view's sections from the callbacks. loadTransactions hides
 * every section and fetches the full history. It treats a null body or a status other than 1 as an
 * error, then narrows the list with filterTransactions and chooses which sections to show for the
 * chosen filter. loadTransactionDetails reports errors only as messages and on success passes the
 * data to openTransactionDetails. Each callback rechecks the view, since detachView may clear it
 * while a request is in flight.
 */
package app.billing;

import com.app.nobrokerhood.models.MaintenanceTransactionHistoryWrapper;
import com.app.nobrokerhood.models.Transaction;
import com.app.nobrokerhood.models.TransactionDetailsResponse;

import app.billpayment.MaintenanceApiClient;
import app.payment2.TransactionFilter;
import app.payment2.TransactionHistoryContract;
import app.payment2.TransactionHistoryView;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryPresenter implements TransactionHistoryContract {

    private MaintenanceApiClient api;
    private TransactionHistoryView view;

    public TransactionHistoryPresenter(MaintenanceApiClient api) {
        this.api = api;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView(TransactionHistoryView view) {
        this.view = view;
    }

    @Override
    public void loadTransactions(String societyId, String apartmentId, TransactionFilter filter) {
        // With no view there is nothing to update, so no request is sent at all.
        if (view == null) {
            return;
        }
        // Hiding every section first lets the callback show exactly the ones that fit the result.
        view.showProgress();
        view.hideEmptyView();
        view.hideErrorView();
        view.hideListing();
        view.hideFilterEmpty();
        view.hideHeader();

        api.getTransactionHistory(societyId, apartmentId, new MaintenanceApiClient.ResponseCallback<MaintenanceTransactionHistoryWrapper>() {
            @Override
            public void onSuccess(MaintenanceTransactionHistoryWrapper response) {
                // The view may have been detached while the request was running; the response is
                // then ignored.
                if (view == null) {
                    return;
                }
                view.hideProgress();
                if (response == null) {
                    view.showErrorView();
                    view.showGenericError();
                    return;
                }
                // Only sts 1 counts as success; a non-empty server message becomes a toast,
                // otherwise a generic error is shown, and the error view appears in both cases.
                if (response.getSts() != 1) {
                    String message = response.getMsg();
                    if (message != null && !message.isEmpty()) {
                        view.showToast(message);
                    } else {
                        view.showGenericError();
                    }
                    view.showErrorView();
                    return;
                }

                List<Transaction> transactions = response.getData();
                // Sets the filter label and, for every filter except ALL, replaces the list with a
                // new filtered one; ALL keeps the server's list unchanged.
                switch (filter) {
                    case ALL:
                        view.setFilterText("Filter By");
                        break;
                    case PROCESSING:
                        view.setFilterText("Processing");
                        transactions = filterTransactions(transactions, TransactionFilter.PROCESSING);
                        break;
                    case PAID:
                        view.setFilterText("Paid");
                        transactions = filterTransactions(transactions, TransactionFilter.PAID);
                        break;
                    case REJECTED:
                        view.setFilterText("Rejected");
                        transactions = filterTransactions(transactions, TransactionFilter.REJECTED);
                        break;
                    case FAILED:
                        view.setFilterText("Failed");
                        transactions = filterTransactions(transactions, TransactionFilter.FAILED);
                        break;
                }

                // For ALL, an empty list shows only the empty view and leaves the listing hidden;
                // for a specific filter the listing is shown and an empty result adds the
                // filter-empty notice instead. Example: three SUCCESS transactions under FAILED
                // give an empty list, so showListing then showFilterEmpty run.
                switch (filter) {
                    case ALL:
                        if (transactions.isEmpty()) {
                            view.showEmptyView();
                        } else {
                            view.showListing();
                            view.showHeader();
                            view.onTransactionsLoaded(transactions);
                        }
                        break;
                    case PROCESSING:
                    case PAID:
                    case REJECTED:
                    case FAILED:
                        view.showListing();
                        if (transactions.isEmpty()) {
                            view.showFilterEmpty();
                        } else {
                            view.showHeader();
                            view.onTransactionsLoaded(transactions);
                        }
                        break;
                }
            }

            @Override
            public void onFailure() {
                // A failed request always ends with the generic error plus the error view, with no
                // server message.
                if (view != null) {
                    view.hideProgress();
                    view.showGenericError();
                    view.showErrorView();
                }
            }
        });
    }

    @Override
    public void loadTransactionDetails(String transId, String apartmentId) {
        // Unlike loadTransactions, the request is sent even without a view; the callback then just
        // returns.
        if (view != null) {
            view.showProgress();
        }

        api.getTransactionDetails(transId, apartmentId, new MaintenanceApiClient.ResponseCallback<TransactionDetailsResponse>() {
            @Override
            public void onSuccess(TransactionDetailsResponse response) {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                // Detail errors show only a message and leave the screen's sections as they are,
                // with no error view.
                if (response == null) {
                    view.showGenericError();
                    return;
                }
                if (response.getSts() != 1) {
                    String message = response.getMsg();
                    if (message != null && !message.isEmpty()) {
                        view.showToast(message);
                    } else {
                        view.showGenericError();
                    }
                    return;
                }

                // Success is reached only when sts is 1; the data is passed on as is.
                view.openTransactionDetails(response.getData());
            }

            @Override
            public void onFailure() {
                if (view != null) {
                    view.hideProgress();
                    view.showGenericError();
                }
            }
        });
    }

    /**
     * Returns the same list instance for ALL and a new list otherwise, keeping the input order.
     * Statuses are compared ignoring case, so "success" and "SUCCESS" both count as PAID, while
     * SUCCESS_TO_FAILED falls only under FAILED. A status outside every group appears only under
     * ALL. Example: statuses [SUCCESS, PENDING, REVERTED] filtered by FAILED give [REVERTED].
     */
    public List<Transaction> filterTransactions(List<Transaction> transactions, TransactionFilter filter) {
        if (filter == TransactionFilter.ALL) {
            return transactions;
        }
        List<Transaction> filteredTransactions = new ArrayList<>();
        String transactionStatus;
        for (int i = 0; i < transactions.size(); i++) {
            Transaction transaction = transactions.get(i);
            // Each transaction needs a payment status whose enum value is not null; otherwise this
            // line throws a NullPointerException and the callback stops.
            transactionStatus = transaction.getPaymentStatus().getEnumValue();
            // Several raw payment statuses are grouped under each filter
            switch (filter) {
                case PROCESSING:
                    // Five raw statuses count as still in progress, so any of them places the
                    // transaction under PROCESSING.
                    if (transactionStatus.equalsIgnoreCase("PENDING")
                            || transactionStatus.equalsIgnoreCase("INITIATED")
                            || transactionStatus.equalsIgnoreCase("UPI_SUBMITTED")
                            || transactionStatus.equalsIgnoreCase("PENDING_APPROVAL")
                            || transactionStatus.equalsIgnoreCase("IN_PROGRESS")) {
                        filteredTransactions.add(transaction);
                    }
                    break;
                case PAID:
                    if (transactionStatus.equalsIgnoreCase("SUCCESS")) {
                        filteredTransactions.add(transaction);
                    }
                    break;
                case REJECTED:
                    if (transactionStatus.equalsIgnoreCase("REJECTED")) {
                        filteredTransactions.add(transaction);
                    }
                    break;
                case FAILED:
                    // FAILED gathers four raw statuses, including SUCCESS_TO_FAILED and REVERTED,
                    // which PAID's exact SUCCESS match never takes.
                    if (transactionStatus.equalsIgnoreCase("FAILED")
                            || transactionStatus.equalsIgnoreCase("SUCCESS_TO_FAILED")
                            || transactionStatus.equalsIgnoreCase("NO_GATEWAY_REFERENCE")
                            || transactionStatus.equalsIgnoreCase("REVERTED")) {
                        filteredTransactions.add(transaction);
                    }
            }
        }
        return filteredTransactions;
    }

}
