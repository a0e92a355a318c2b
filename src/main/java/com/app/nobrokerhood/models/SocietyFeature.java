package com.app.nobrokerhood.models;

/**
 * One feature flag of a society: featureType names the feature (for example "CHAT_FEATURE", one of
 * the SocietyFeatureEnum names) and enable says whether the society has it switched on.
 */
public class SocietyFeature {
    private String featureType;
    private boolean enable;

    public String getFeatureType() {
        return featureType;
    }

    public boolean isEnable() {
        return enable;
    }
}
