package com.app.nobrokerhood.models;

import listitems.BreakupRow;

/**
 * The header row of an invoice or receipt breakup.
 */
public class InvoiceBreakupHeader implements BreakupRow {
}
