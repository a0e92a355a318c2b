// Stand-in for com.moengage.core.model.AppStatus (MoEngage SDK, not served here).
package com.moengage.core.model;

public enum AppStatus {
    INSTALL,
    UPDATE
}
