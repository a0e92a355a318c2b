/*
 * Gives typed access to the barcode-scanning layout: a surface view, an included toolbar layout
 * wrapped in its own binding, a label and two text views. inflate creates the layout and passes it
 * to bind. bind looks up each view by id in a fixed order and either returns the finished holder
 * or throws, naming the first view it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.nobrokerhood.R;

public final class ScanBarcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SurfaceView surfaceView;

  /**
   * Binding for the included toolbar layout, built from the child found under its id.
   */
  @NonNull
  public final ToolbarTitleBinding includedBarcode;

  @NonNull
  public final AppCompatTextView barcodeLabel;

  @NonNull
  public final TextView txtBarcodeValue;

  @NonNull
  public final TextView txtBarcodetext;

  private ScanBarcodeBinding(@NonNull ConstraintLayout rootView, @NonNull SurfaceView surfaceView,
      @NonNull ToolbarTitleBinding includedBarcode, @NonNull AppCompatTextView barcodeLabel,
      @NonNull TextView txtBarcodeValue, @NonNull TextView txtBarcodetext) {
    this.rootView = rootView;
    this.surfaceView = surfaceView;
    this.includedBarcode = includedBarcode;
    this.barcodeLabel = barcodeLabel;
    this.txtBarcodeValue = txtBarcodeValue;
    this.txtBarcodetext = txtBarcodetext;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view itself when asked, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_scan_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanBarcodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A break leaves this block and reaches the throw below; finding every view returns from
    // inside it.
    missingId: {
      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, R.id.surfaceView);
      if (surfaceView == null) {
        break missingId;
      }

      // Numeric ids are used directly here and for the label; a miss is still reported by its
      // resource name.
      id = 2131364819;
      View includedBarcode = ViewBindings.findChildViewById(rootView, 2131364819);
      if (includedBarcode == null) {
        break missingId;
      }
      // The included toolbar is bound right after it is found, before the later lookups.
      ToolbarTitleBinding binding_includedBarcode = ToolbarTitleBinding.bind(includedBarcode);

      id = 2131365136;
      AppCompatTextView barcodeLabel = ViewBindings.findChildViewById(rootView, 2131365136);
      if (barcodeLabel == null) {
        break missingId;
      }

      id = R.id.txtBarcodeValue;
      TextView txtBarcodeValue = ViewBindings.findChildViewById(rootView, R.id.txtBarcodeValue);
      if (txtBarcodeValue == null) {
        break missingId;
      }

      id = R.id.txtBarcodetext;
      TextView txtBarcodetext = ViewBindings.findChildViewById(rootView, R.id.txtBarcodetext);
      if (txtBarcodetext == null) {
        break missingId;
      }

      // Assumes the layout's root is a ConstraintLayout; any other root type fails with
      // ClassCastException.
      return new ScanBarcodeBinding((ConstraintLayout) rootView, surfaceView,
          binding_includedBarcode, barcodeLabel, txtBarcodeValue, txtBarcodetext);
    }
    // getResourceName gives a name of the form package:id/entry, which becomes part of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
