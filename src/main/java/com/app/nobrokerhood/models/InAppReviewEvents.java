package com.app.nobrokerhood.models;

import app.util.DoorUtilities;

/** What the user did with the in-app review sheets, sent to analytics under the event's name. */
public enum InAppReviewEvents {
    AppFeedbackOpen,
    AppFeedbackSubmit,
    AppFeedbackClose;

    public void sendEvent() {
        DoorUtilities.getInstance().trackEvent(name());
    }
}
