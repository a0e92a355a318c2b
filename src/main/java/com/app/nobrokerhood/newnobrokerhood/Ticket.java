package com.app.nobrokerhood.newnobrokerhood;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Objects;

/**
 * A discover card of the home screen: its texts, colours ("#RRGGBB"), the image at url, where a tap
 * leads (link; type NATIVE opens a screen of the app with bundleData, anything else a web page),
 * the card kind (cardType IMAGE shows the image only) and the analytics tag ea and mode. Once the
 * image has been fetched it is kept as base64 with the society it was cached for, so the cards can
 * be drawn from the cache before the network answers.
 */
public class Ticket {
    private String id;
    private String title;
    private String subtitle;
    private String subtitle1;
    private String btnText;
    private String bannerTextColor;
    private String bgColor;
    private String cardType;
    private String url;
    private String link;
    private String type;
    private String bundleData;
    private String ea;
    private String mode;
    private String base64;
    private String societyId;
    private transient Bitmap cachedImage;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitle1() {
        return subtitle1;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getBannerTextColor() {
        return bannerTextColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getCardType() {
        return cardType;
    }

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

    public String getBundleData() {
        return bundleData;
    }

    public String getEa() {
        return ea;
    }

    public String getMode() {
        return mode;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
        this.cachedImage = null;
    }

    public void setSocietyId(String societyId) {
        this.societyId = societyId;
    }

    /** The cached image decoded from base64, or null when there is none (or it does not decode). */
    public Bitmap getCached_image() {
        if (cachedImage == null && !TextUtils.isEmpty(base64)) {
            try {
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                cachedImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                cachedImage = null;
            }
        }
        return cachedImage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Ticket)) return false;
        Ticket t = (Ticket) o;
        return Objects.equals(id, t.id) && Objects.equals(title, t.title) && Objects.equals(subtitle, t.subtitle)
                && Objects.equals(subtitle1, t.subtitle1) && Objects.equals(btnText, t.btnText)
                && Objects.equals(bannerTextColor, t.bannerTextColor) && Objects.equals(bgColor, t.bgColor)
                && Objects.equals(cardType, t.cardType) && Objects.equals(url, t.url) && Objects.equals(link, t.link)
                && Objects.equals(type, t.type) && Objects.equals(bundleData, t.bundleData)
                && Objects.equals(base64, t.base64);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title, subtitle, subtitle1, btnText, bannerTextColor, bgColor, cardType, url, link,
                type, bundleData, base64);
    }
}
