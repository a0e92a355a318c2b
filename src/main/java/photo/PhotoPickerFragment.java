package photo;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet for picking a photo. While one is attached, a host that routes camera (1202) and
 * gallery (1203) results to its fragments treats those results as its own photo pick.
 */
public class PhotoPickerFragment extends BottomSheetDialogFragment {
}
