package app.adapters2;

/**
 * Statuses of a parcel of a courier delivery, with the text the server uses for each.
 */
public enum ConfigKey {
    collected("COLLECTED_BY_RESIDENT");

    private final String value;

    ConfigKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
