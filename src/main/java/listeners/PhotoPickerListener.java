package listeners;

/**
 * Told about the choices of the photo picker that are not a picked photo.
 */
public interface PhotoPickerListener {
    /** The user chose to remove the current photo. */
    void onRemovePhotoClicked();
}
