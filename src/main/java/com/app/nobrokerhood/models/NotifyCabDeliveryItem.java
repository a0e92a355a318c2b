package com.app.nobrokerhood.models;

/**
 * A company chip of the older cab / delivery pre-approval form: id, name and whether it is the
 * chosen one. Two chips are the same chip when id and name match, so a company picked in the
 * search screen is not added twice.
 */
public class NotifyCabDeliveryItem {
    private String id;
    private String name;
    private boolean selected;

    public NotifyCabDeliveryItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NotifyCabDeliveryItem)) {
            return false;
        }
        NotifyCabDeliveryItem item = (NotifyCabDeliveryItem) other;
        return (id == null ? item.id == null : id.equals(item.id))
                && (name == null ? item.name == null : name.equals(item.name));
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
    }
}
