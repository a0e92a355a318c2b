package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The society's feature flags as the server lists them; also cached as "society_feature".
 */
public class SocietyFeatureWrapper extends Response {
    private List<SocietyFeature> data;

    public List<SocietyFeature> getData() {
        return data;
    }
}
