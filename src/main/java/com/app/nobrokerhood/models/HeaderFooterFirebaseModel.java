package com.app.nobrokerhood.models;

import java.util.List;

/**
 * Web banners (header and footer) that remote configuration puts on one screen: whether each is
 * shown, the page it loads and its height in dp. With hasMultipleUrl the screen shows one header
 * page per tab, taken from multipleUrlDataList by tab position.
 */
public class HeaderFooterFirebaseModel {
    private boolean shouldShowOnHeader;
    private boolean shouldShowOnFooter;
    private String headerURL;
    private String footerURL;
    private int headerHeight;
    private int footerHeight;
    private boolean hasMultipleUrl;
    private List<WebPageMetaData> multipleUrlDataList;

    public boolean getShouldShowOnHeader() {
        return shouldShowOnHeader;
    }

    public boolean getShouldShowOnFooter() {
        return shouldShowOnFooter;
    }

    public String getHeaderURL() {
        return headerURL;
    }

    public String getFooterURL() {
        return footerURL;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    public boolean getHasMultipleUrl() {
        return hasMultipleUrl;
    }

    public List<WebPageMetaData> getMultipleUrlDataList() {
        return multipleUrlDataList;
    }

    /** One page of a multi-page header: its address and height in dp. */
    public static class WebPageMetaData {
        private String webUrl;
        private Integer webHeight;

        public String getWebUrl() {
            return webUrl;
        }

        public Integer getWebHeight() {
            return webHeight;
        }
    }
}
