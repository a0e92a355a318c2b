package app.payment2;

/**
 * The filters of the transaction history.
 */
public enum TransactionFilter {
    ALL,
    PROCESSING,
    PAID,
    REJECTED,
    FAILED
}
