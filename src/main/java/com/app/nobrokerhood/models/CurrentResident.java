package com.app.nobrokerhood.models;

/**
 * A person living in a flat, shown with an owner or tenant badge.
 */
public class CurrentResident {
    public enum Type {
        OWNER, TENANT
    }

    private String name;
    private Type type;

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }
}
