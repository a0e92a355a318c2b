/*
 * Describes one home-screen tile: its ids, label, icon, target URLs, badge and visibility flags,
 * plus a static helper that puts a tile icon into an ImageView. loadImage treats the icon value
 * either as the name of a bundled drawable or as a URL, swapping three specific stored URLs for
 * bundled drawables and handing any other URL to Glide.
 */
package com.app.nobrokerhood.models;

import android.widget.ImageView;

import com.app.nobrokerhood.R;
import com.bumptech.glide.Glide;

import app.util.AppLog;

public class HomeTileNames {

    private String tileid;
    private String display_name;

    private String url;
    private String iconName;
    private String webUrl;
    private String screenTitle;
    /**
     * Defaults to "" so getTagCount returns a non-null value until setTagCount is called with
     * something else.
     */
    private String tagCount = "";
    private String id;
    private boolean showNewBadge;
    private String featureType;
    private String description;
    private boolean hideTile;
    private Helper helper;

    /**
     * Fills only tileid, display_name and url; the no-arg form leaves every field at its default.
     */
    public HomeTileNames(String tileid, String display_name, String url) {
        this.tileid = tileid;
        this.display_name = display_name;
        this.url = url;
    }

    public HomeTileNames() {

    }

    public String getDescription() {
        return description;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getFeatureType() {
        return featureType;
    }

    public String getIconName() {
        return iconName;
    }

    // Non-URL values are drawable resource names; a few known URLs map to bundled icons.
    public static void loadImage(ImageView mImage, String imageUrl) {
        String drawableName = null;
        // A null value leaves the ImageView unchanged and logs nothing.
        if (imageUrl != null) {
            if (!imageUrl.contains("https://") && !imageUrl.contains("http://")) {
                drawableName = imageUrl;

                // getIdentifier looks the name up among this app's drawables at run time and
                // returns 0 when none matches.
                int imageResource = mImage.getContext().getResources()
                        .getIdentifier(drawableName, "drawable", mImage.getContext().getPackageName());
                mImage.setImageResource(imageResource);
            } else if (imageUrl.contains("firebasestorage.googleapis.com/v0/b/consumer-app.example/o/icons%2FGroup-19-Copy.png?alt=media&token=STORAGE_TOKEN_PLACEHOLDER")) {
                mImage.setImageResource(R.drawable.health_icon);
            } else if (imageUrl.contains("firebasestorage.googleapis.com/v0/b/stage-app.example/o/files%2FGroup%208.png?alt=media&token=STORAGE_TOKEN_PLACEHOLDER")) {
                mImage.setImageResource(R.drawable.pay_bill_icon);
            } else if (imageUrl.contains("firebasestorage.googleapis.com/v0/b/consumer-app.example/o/icons%2Ffood_buddy.png?alt=media&token=STORAGE_TOKEN_PLACEHOLDER")) {
                mImage.setImageResource(R.drawable.food_icon);
            } else {
                // Glide fetches the image and sets it on mImage asynchronously.
                Glide.with(mImage.getContext()).load(imageUrl).into(mImage);
            }
            AppLog.verbose("icon_name_grid", "name:" + imageUrl);
        }
    }

    public String getId() {
        return id;
    }

    public String getScreenTitle() {
        return screenTitle;
    }

    public String getTagCount() {
        return tagCount;
    }

    public String getTileid() {
        return tileid;
    }

    public String getUrl() {
        return url;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isHideTile() {
        return hideTile;
    }

    public boolean isShowNewBadge() {
        return showNewBadge;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    public void setHideTile(boolean hideTile) {
        this.hideTile = hideTile;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScreenTitle(String screenTitle) {
        this.screenTitle = screenTitle;
    }

    public void setShowNewBadge(boolean showNewBadge) {
        this.showNewBadge = showNewBadge;
    }

    public void setTagCount(String tagCount) {
        this.tagCount = tagCount;
    }

    public void setTileid(String tileid) {
        this.tileid = tileid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public String toString() {
        return "HomeTileNames{" +
                "tileid='" + tileid + '\'' +
                ", display_name='" + display_name + '\'' +
                ", url='" + url + '\'' +
                ", iconName='" + iconName + '\'' +
                '}';
    }
}
