package com.app.nobrokerhood.models;

/**
 * Remote switch of a screen that can be shown as a web page (hybrid_page_config, keyed by the
 * screen): status true shows the web page instead of the native screen.
 */
public class HybridPageConfig {
    private boolean status;
    private String webUrl;

    public boolean isStatus() {
        return status;
    }

    /** The web page shown in place of the native screen. */
    public String getWebUrl() {
        return webUrl;
    }
}
