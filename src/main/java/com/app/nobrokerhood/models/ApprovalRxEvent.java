package com.app.nobrokerhood.models;

/**
 * Events of the approval card sent over the app's Rx event bus.
 */
public class ApprovalRxEvent {

    /**
     * A visit on the card was decided; approvedBy names who decided it (empty when not known).
     */
    public static class OnVisitUpdated {
        private final String approvedBy;

        public OnVisitUpdated(String approvedBy) {
            this.approvedBy = approvedBy;
        }

        public String getApprovedBy() {
            return approvedBy;
        }
    }
}
