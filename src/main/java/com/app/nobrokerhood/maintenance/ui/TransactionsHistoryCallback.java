/*
 * Lets an implementer receive the history fragment instance to bind to it.
 */
package com.app.nobrokerhood.maintenance.ui;

public interface TransactionsHistoryCallback {
    void bindHistoryFragment(TransactionsHistoryFragment fragment);
}
