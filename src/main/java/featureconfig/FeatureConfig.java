package featureconfig;

import android.os.Build;

/**
 * Whether the Mi push service is used on this device: it only runs on phones made by Xiaomi
 * (including its Redmi and POCO brands), so the splash screen starts its SDK only there.
 */
public final class FeatureConfig {

    private static final String[] MI_BRANDS = {"xiaomi", "redmi", "poco"};

    private static FeatureConfig instance;

    private FeatureConfig() {
    }

    public static synchronized FeatureConfig getInstance() {
        if (instance == null) {
            instance = new FeatureConfig();
        }
        return instance;
    }

    public boolean isEnabled() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        for (String mi : MI_BRANDS) {
            if (maker.contains(mi) || brand.contains(mi)) {
                return true;
            }
        }
        return false;
    }
}
