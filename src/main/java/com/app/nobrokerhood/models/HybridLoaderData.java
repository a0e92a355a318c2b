package com.app.nobrokerhood.models;

/**
 * A native loader shown while a web feature loads, picked by the page's "nativeLoader" name from
 * the remote config: an image or animation URL (or a Lottie JSON URL), its caption and its type.
 */
public class HybridLoaderData {
    private String url;
    private String jsonUrl;
    private String text;
    private String type;

    public String getUrl() {
        return url;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }
}
