/*
 * Declares the one method a component uses to inject a NotificationActivityForApproval.
 */
package com.app.nobrokerhood.activities;

public interface NotificationApprovalInjector {
    void injectApprovalActivity(NotificationActivityForApproval notificationActivityForApproval);
}
