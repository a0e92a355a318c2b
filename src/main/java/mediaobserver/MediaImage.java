package mediaobserver;

/**
 * Holds one image's date added, path and display name; only the display name can be read back.
 */
public class MediaImage {

    private long dateAdded;
    private String path;
    private String displayName;

    public MediaImage(long dateAdded, String path, String displayName) {
        this.dateAdded = dateAdded;
        this.path = path;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
