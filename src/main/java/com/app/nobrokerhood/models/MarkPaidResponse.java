package com.app.nobrokerhood.models;

/**
 * The answer to an offline payment marked as paid (sts, msg): the payment is recorded and waits
 * for the society's approval.
 */
public class MarkPaidResponse extends Response {
}
