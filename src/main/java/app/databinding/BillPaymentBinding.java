/*
 * Holds typed references to every view of the bill payment layout so callers can reach them
 * without looking them up. The abstract class only stores views: a subclass resolves them and
 * passes each one to the protected constructor, which copies it into a public final field. The
 * Group fields are ConstraintLayout groups, which let a caller change the visibility of all their
 * referenced views with one call. The Guideline fields only position other views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

public abstract class BillPaymentBinding extends ViewDataBinding {
  public final Group billTypeGroup;

  public final Button btnPay;

  public final Group errorGroup;

  public final EditText etAmount;

  public final Guideline guide2;

  public final Guideline guideEnd;

  public final Guideline guideStart;

  public final ImageView ivError;

  public final Group payGroup;

  public final Spinner spBillType;

  public final TextInputLayout tiAmount;

  public final TextView tvErrorHeading;

  public final TextView tvErrorMsg;

  public final TextView tvRetry;

  public final TextView tvSelectBill;

  public final View underLine;

  public final View underLine2;

  /**
   * _localFieldCount is passed straight to ViewDataBinding; the subclass sends 0 because it
   * observes no fields. Each view argument lands in the field of the same name, so a subclass must
   * pass views in exactly this parameter order.
   */
  protected BillPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Group billTypeGroup, Button btnPay, Group errorGroup, EditText etAmount, Guideline guide2,
      Guideline guideEnd, Guideline guideStart, ImageView ivError, Group payGroup,
      Spinner spBillType, TextInputLayout tiAmount, TextView tvErrorHeading, TextView tvErrorMsg,
      TextView tvRetry, TextView tvSelectBill, View underLine, View underLine2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.billTypeGroup = billTypeGroup;
    this.btnPay = btnPay;
    this.errorGroup = errorGroup;
    this.etAmount = etAmount;
    this.guide2 = guide2;
    this.guideEnd = guideEnd;
    this.guideStart = guideStart;
    this.ivError = ivError;
    this.payGroup = payGroup;
    this.spBillType = spBillType;
    this.tiAmount = tiAmount;
    this.tvErrorHeading = tvErrorHeading;
    this.tvErrorMsg = tvErrorMsg;
    this.tvRetry = tvRetry;
    this.tvSelectBill = tvSelectBill;
    this.underLine = underLine;
    this.underLine2 = underLine2;
  }

}
