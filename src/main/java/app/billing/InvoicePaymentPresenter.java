/*
 * Loads maintenance dues, invoice details and bank offers through MaintenanceApiClient and drives
 * two optional views with the results. loadInvoices fetches the dues and stores flags and the
 * advance balance in PrefsManager. It then builds a display list with InvoiceSelectionHelper and
 * caches it in the inherited invoiceItems together with the processing fee. Later calls reuse that
 * cache unless a refresh is requested, and loadInvoiceDetails passes the cached fee to the view.
 * The pay button text comes from the sum of checked invoices, recomputed in loadInvoices and
 * refreshPayButton, while loadDues separately toggles a count badge on a DuesView. Each callback
 * rechecks its view field because detach or detachDuesView may clear it while a request is in
 * flight.
 */
package app.billing;

import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.models.BankOffersResponse;
import com.app.nobrokerhood.models.Invoice;
import com.app.nobrokerhood.models.MaintenanceDuesWrapper;
import com.app.nobrokerhood.models.MaintenanceInvoiceDetailsWrapper;
import com.app.nobrokerhood.models.Offer;

import app.items.InvoiceListItem;

import app.billpayment.MaintenanceApiClient;

import java.util.ArrayList;
import java.util.List;

import app.util.CurrencyFormatter;
import app.util.PaytmLauncher;

import app.payment2.DuesView;
import app.payment2.InvoicePresenter;
import app.payment2.InvoiceView;

import prefs.PrefsManager;

import analytics.AnalyticsTracker;

public class InvoicePaymentPresenter extends BaseInvoicePresenter implements InvoicePresenter {

    /**
     * Set by attachView and cleared by detach; callbacks test it for null because a response can
     * arrive after detach.
     */
    private InvoiceView invoiceView;

    private DuesView duesView;

    /**
     * Constructor used with an InvoiceView; all four dependencies are passed up to
     * BaseInvoicePresenter.
     */
    public InvoicePaymentPresenter(MaintenanceApiClient apiClient, InvoiceSelectionHelper selectionHelper, PaytmLauncher paytmLauncher, AnalyticsTracker analyticsTracker) {
        super(apiClient, selectionHelper, paytmLauncher, analyticsTracker);
    }

    /**
     * Constructor for the dues-count path: only apiClient and duesView are assigned here, and
     * loadDues is the method that uses them.
     */
    public InvoicePaymentPresenter(MaintenanceApiClient apiClient, DuesView duesView) {
        this.apiClient = apiClient;
        this.duesView = duesView;
    }

    @Override
    public void attachView(InvoiceView view) {
        super.bindView(view);
        invoiceView = view;
    }

    public void detachDuesView() {
        duesView = null;
    }

    /**
     * Puts the badge into the no-count state, with the new indicator shown and the count hidden,
     * before the request, so no stale number shows while waiting.
     */
    public void loadDues(String userId, String societyId) {

        if (duesView == null) {
            return;
        }
        duesView.showNewIndicatorView();
        duesView.hideCountView();
        duesView.updateView();

        apiClient.getDuesCount(userId, societyId, new MaintenanceApiClient.ResponseCallback<MaintenanceDuesWrapper>() {
            @Override
            public void onSuccess(MaintenanceDuesWrapper result) {

                // The dues view may have been detached while the request was running.
                if (duesView == null) {
                    return;
                }

                if (result == null) {
                    duesView.showNewIndicatorView();
                    duesView.hideCountView();
                    duesView.updateView();
                    return;
                }

                // Only status 1 with data counts as a valid reply. For example, a totalCount of 3
                // shows "3" and hides the new indicator, while 0, another status or missing data
                // fall back to the indicator.
                if (result.getSts() == 1 && result.getData() != null) {

                    int count = result.getData().getTotalCount();

                    if (count != 0) {
                        duesView.showDueCount(String.valueOf(count));
                        duesView.showCountView();
                        duesView.hideNewIndicatorView();
                        duesView.updateView();
                    } else {
                        duesView.hideCountView();
                        duesView.showNewIndicatorView();
                        duesView.updateView();
                    }

                } else {
                    duesView.showNewIndicatorView();
                    duesView.hideCountView();
                    duesView.updateView();
                }
            }

            @Override
            public void onFailure() {
                if (duesView != null) {
                    duesView.showNewIndicatorView();
                    duesView.hideCountView();
                    duesView.updateView();
                }

            }
        });
    }


    @Override
    public void detach() {
        super.detach();
        this.invoiceView = null;
    }

    @Override
    public void loadInvoices(boolean isRefreshing, String userId, String societyId) {

        // Puts the view into a base state before either branch below shows content.
        if (invoiceView != null) {
            invoiceView.hideFailureView();
            invoiceView.onNoPayments();
            invoiceView.dismissLoader();
            invoiceView.hideSummary();
            invoiceView.onNoNetwork();
        }

        // reuse the cached list unless a refresh is requested
        if (invoiceItems != null && !isRefreshing) {

            // The cached path makes no request, so with no view attached there is nothing left to
            // do.
            if (invoiceView == null) {
                return;
            }

            invoiceView.showDues(invoiceItems);

            // A one-item list holds only the summary that buildSummaryList makes from an empty
            // invoice list, so there is nothing to select and no pay amount is shown.
            if (invoiceItems.size() == 1) {
                invoiceView.hidePaymentLoader();
                invoiceView.onPaymentRetry();
            } else {
                invoiceView.hidePaymentLoader();
                invoiceView.onRetryPayment();
                // With checked invoices of 500 and 250.5 the message reads "Pay" with the
                // formatted 750.5; with none checked it prompts the user to select an invoice.
                float total = selectionHelper.sumCheckedAmount(invoiceItems);
                if (selectionHelper.hasCheckedInvoices(invoiceItems)) {
                    invoiceView.hideUpiLoader();
                    invoiceView.onDuesEmpty();
                    invoiceView.showErrorMessage("Pay " + CurrencyFormatter.formatAmount(total, true));
                } else {

                    invoiceView.onPaymentCancel();
                    invoiceView.onPaymentFailed();
                    invoiceView.showErrorMessage("Select invoice & Pay");
                }
            }
            return;
        } else {
            if (invoiceView != null) {
                invoiceView.showProgress();
            }

            apiClient.getMaintenanceDues(userId, societyId, new MaintenanceApiClient.ResponseCallback<MaintenanceDuesWrapper>() {
                @Override
                public void onSuccess(MaintenanceDuesWrapper result) {

                    if (invoiceView != null) {
                        invoiceView.hideProgress();
                    }

                    if (result == null) {
                        if (invoiceView != null) {
                            invoiceView.showFailureView();
                            invoiceView.onBack();
                        }
                        return;
                    }

                    // A status other than 1 shows the server's message when one is given,
                    // otherwise calls onBack, and in both cases ends in the failure view.
                    if (result.getSts() != 1) {
                        String serverMessage = result.getMsg();
                        if (serverMessage == null || serverMessage.isEmpty()) {
                            if (invoiceView != null) {
                                invoiceView.onBack();
                            }
                        } else {
                            if (invoiceView != null) {
                                invoiceView.onError(serverMessage);
                            }
                        }
                        if (invoiceView != null) {
                            invoiceView.showFailureView();
                        }
                        return;
                    }

                    if (result.getData() == null) {
                        if (invoiceView != null) {
                            invoiceView.onBack();
                            invoiceView.showFailureView();
                        }
                        return;
                    }

                    // Boolean.TRUE.equals turns a null flag into false, so the stored preference
                    // is always a definite true or false.
                    boolean isGlobalAdvanceEnabledObj = Boolean.TRUE.equals(result.getData().getIsGlobalAdvanceEnabled());
                    PrefsManager.getInstance().putBoolean(DoorAppController.getInstance(), "is_global_advance_enabled", isGlobalAdvanceEnabledObj);

                    // The advance balance is written only when the flag is on, so a value stored
                    // earlier stays in place when it is off.
                    if (isGlobalAdvanceEnabledObj) {
                        float advanceBalance = result.getData().getAdvanceAmount();
                        PrefsManager.getInstance().putString(DoorAppController.getInstance(), "advance_balance", String.valueOf(advanceBalance));
                    }

                    final List<Invoice> invoices = result.getData().getInvoices();

                    if (invoices == null) {
                        if (invoiceView != null) {
                            invoiceView.onBack();
                        }
                        if (invoiceView != null) {
                            invoiceView.showFailureView();
                        }
                        return;
                    }

                    // Saved before the list is built; an empty invoice list stores 0 and leads to
                    // the summary-only list handled below.
                    PrefsManager.getInstance().putInt(DoorAppController.getInstance(), "number_of_bills", invoices.size());

                    final List<InvoiceListItem> data = selectionHelper.buildSummaryList(invoices);
                    // Fills the cache that later non-refresh calls of loadInvoices and
                    // refreshPayButton read; processingFee is kept for loadInvoiceDetails.
                    invoiceItems = data;
                    processingFee = result.getData().getProcessingFee();

                    if (invoiceView != null) {
                        invoiceView.showDues(data);
                    }

                    if (data.size() == 1) {
                        if (invoiceView != null) {
                            invoiceView.onPaymentRetry();
                        }
                        if (invoiceView != null) {
                            invoiceView.hidePaymentLoader();
                        }
                    } else {
                        if (invoiceView != null) {
                            invoiceView.hidePaymentLoader();
                        }
                        if (invoiceView != null) {
                            invoiceView.onRetryPayment();
                        }
                        // The amount message set here is then either shown again or replaced by
                        // the select prompt, depending on the branch below.
                        float total = selectionHelper.sumCheckedAmount(data);
                        if (invoiceView != null) {
                            invoiceView.showErrorMessage("Pay " + CurrencyFormatter.formatAmount(total, true));
                        }
                        // Reads invoiceItems, which was just set to data, so it checks the same
                        // list the total was summed from.
                        if (selectionHelper.hasCheckedInvoices(invoiceItems)) {
                            if (invoiceView != null) {
                                invoiceView.hideUpiLoader();
                            }
                            if (invoiceView != null) {
                                invoiceView.onDuesEmpty();
                            }
                            if (invoiceView != null) {
                                invoiceView.showErrorMessage("Pay " + CurrencyFormatter.formatAmount(total, true));

                            }
                        } else {
                            if (invoiceView != null) {
                                invoiceView.onPaymentCancel();
                            }
                            if (invoiceView != null) {
                                invoiceView.onPaymentFailed();
                            }
                            if (invoiceView != null) {
                                invoiceView.showErrorMessage("Select invoice & Pay");
                            }
                        }
                    }
                }

                @Override
                public void onFailure() {
                    if (invoiceView == null) {
                        return;
                    }
                    invoiceView.hideProgress();
                    invoiceView.onBack();
                    invoiceView.showFailureView();
                }
            });
        }
    }

    @Override
    public void loadInvoiceDetails(String invoiceNumber, String societyId) {

        if (invoiceView != null) {
            invoiceView.showProgress();
        }
        apiClient.getInvoiceDetails(invoiceNumber, societyId, new MaintenanceApiClient.ResponseCallback<MaintenanceInvoiceDetailsWrapper>() {
            @Override
            public void onSuccess(MaintenanceInvoiceDetailsWrapper result) {

                if (invoiceView == null) {
                    return;
                }

                invoiceView.hideProgress();

                if (result == null) {
                    invoiceView.onBack();
                    return;
                }

                // As in loadInvoices, a non-1 status shows the server message when present and
                // otherwise falls back to onBack.
                if (result.getSts() != 1) {
                    String serverMessage = result.getMsg();
                    if (serverMessage == null || serverMessage.isEmpty()) {
                        invoiceView.onBack();
                    } else {
                        invoiceView.onError(serverMessage);
                    }
                    return;
                }

                Invoice invoice = result.getData();

                if (invoice == null) {
                    invoiceView.onBack();
                    return;
                }

                invoiceView.onInvoiceSelected(invoice, processingFee);

            }

            @Override
            public void onFailure() {
                if (invoiceView == null) {
                    return;
                }
                invoiceView.hideProgress();
                invoiceView.onBack();
            }
        });
    }

    @Override
    public void loadBankOffers() {

        // No progress or error is shown for offers; a failure, a null reply or a status other than
        // 1 leaves the view unchanged.
        apiClient.getBankOffers(new MaintenanceApiClient.ResponseCallback<BankOffersResponse>() {
            @Override
            public void onSuccess(BankOffersResponse result) {

                if (result == null) {
                    return;
                }

                if (result.getSts() == 1) {
                    List<Offer> allOffers = result.getData();
                    if (allOffers == null) {
                        return;
                    }
                    List<Offer> visibleOffers = new ArrayList<>();
                    // Only offers whose isEnabled is true reach the view, and the list passed on
                    // may be empty.
                    for (int i = 0; i < allOffers.size(); i++) {
                        if (allOffers.get(i).isEnabled()) {
                            visibleOffers.add(allOffers.get(i));
                        }
                    }
                    if (invoiceView != null) {
                        invoiceView.showPayments(visibleOffers);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });

    }


    @Override
    public void refreshPayButton() {
        if (invoiceView == null) {
            return;
        }
        // Recomputes the pay amount from the cached invoiceItems after a selection changes. With
        // no cached list, the sum is 0 and the check is false, so the select prompt is shown.
        float total = selectionHelper.sumCheckedAmount(invoiceItems);
        if (selectionHelper.hasCheckedInvoices(invoiceItems)) {
            invoiceView.hideUpiLoader();
            invoiceView.onDuesEmpty();
            // The raw float goes to the view as the amount, separately from the formatted text in
            // the message.
            invoiceView.setPaymentAmount(String.valueOf(total));
            invoiceView.showErrorMessage("Pay " + CurrencyFormatter.formatAmount(total, true));
        } else {
            invoiceView.onPaymentCancel();
            invoiceView.onPaymentFailed();
            invoiceView.showErrorMessage("Select invoice & Pay");
        }
    }
}
