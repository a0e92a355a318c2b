package com.app.nobrokerhood.models;

import java.io.Serializable;

/**
 * A tenant of the owner's flat, as handed to the tenants screen in a Serializable list.
 */
public class MyTenantModel implements Serializable {
    private String tenantName;

    public String getTenantName() {
        return tenantName;
    }
}
