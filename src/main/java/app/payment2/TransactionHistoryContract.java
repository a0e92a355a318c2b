package app.payment2;

/**
 * Loads the flat's payments (filtered) and the details of one.
 */
public interface TransactionHistoryContract {
    void attachView(TransactionHistoryView view);

    void detachView();

    void loadTransactions(String societyId, String apartmentId, TransactionFilter filter);

    void loadTransactionDetails(String societyId, String transactionId);
}
