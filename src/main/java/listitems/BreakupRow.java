package listitems;

/**
 * A row of an invoice or receipt breakup: the header, a line item or the footer with the total.
 */
public interface BreakupRow {
}
