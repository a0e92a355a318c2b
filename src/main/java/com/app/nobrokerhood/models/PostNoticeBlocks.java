package com.app.nobrokerhood.models;

/**
 * A block of the society that a notice can be addressed to; isSelected marks a chosen one.
 */
public class PostNoticeBlocks {
    private String id;
    private String blockName;
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getBlockName() {
        return blockName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
