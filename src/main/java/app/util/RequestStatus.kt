/*
 * Lists the seven status values a request can hold.
 */
package app.util

public enum class RequestStatus {
    PENDING_APPROVAL, INITIATED, CANCELLED, SUCCESSFUL, REJECTED, APPROVED, COMPLETED
}
