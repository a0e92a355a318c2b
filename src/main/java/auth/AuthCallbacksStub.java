/*
 * Turns incoming Binder transactions into calls on the AuthCallbacks methods that a subclass
 * implements. Each code from 1 to 15 reads its arguments from the parcel in a fixed order and
 * calls one method; other codes are reported as unhandled.
 */
package auth;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import auth.VerifyResult;
import auth.BaseStub;
import auth.CredentialResponse;
import auth.CredentialResult;
import auth.ParcelUtils;
import auth.PhoneResult;
import auth.ProviderResult;
import auth.UserResponse;
import auth.UserProfile;

public abstract class AuthCallbacksStub extends BaseStub implements AuthCallbacks {

  /**
   * Constructor that initializes the transaction descriptor as to identify the interface.
   */
  public AuthCallbacksStub()
  {
    // The remote side must use this exact descriptor, or its transactions will not match this
    // interface.
    super("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException
  {
    // Each code is a fixed contract with the sender; renumbering a case sends replies to the wrong
    // callback.
    switch (code)
    {
      case 1:
        onUser(ParcelUtils.createParcelable(data, UserResponse.CREATOR));
        break;
      case 2:
        // Arguments are read in the order they were written, user before credential. Swapping the
        // two reads would decode one parcelable with the other's CREATOR.
        onUserAndCredential(ParcelUtils.createParcelable(data, UserResponse.CREATOR), ParcelUtils.createParcelable(data, CredentialResponse.CREATOR));
        break;
      case 3:
        onCredentialResult(ParcelUtils.createParcelable(data, CredentialResult.CREATOR));
        break;
      case 4:
        onVerifyResult(ParcelUtils.createParcelable(data, VerifyResult.CREATOR));
        break;
      case 5:
        onStatus(ParcelUtils.createParcelable(data, Status.CREATOR));
        break;
      case 6:
        onSuccess();
        break;
      case 7:
        onEmpty();
        break;
      case 8:
        // Codes 8, 9 and 11 carry a plain string, read with readString and not through a CREATOR.
        onToken(data.readString());
        break;
      case 9:
        onMessage(data.readString());
        break;
      case 10:
        onUserProfile(ParcelUtils.createParcelable(data, UserProfile.CREATOR));
        break;
      case 11:
        onEmail(data.readString());
        break;
      case 12:
        // Status comes before the profile here, the same order as the two-argument callback.
        onStatusUser(ParcelUtils.createParcelable(data, Status.CREATOR), ParcelUtils.createParcelable(data, UserProfile.CREATOR));
        break;
      case 13:
        onDone();
        break;
      case 14:
        onProviderResult(ParcelUtils.createParcelable(data, ProviderResult.CREATOR));
        break;
      case 15:
        onPhoneResult(ParcelUtils.createParcelable(data, PhoneResult.CREATOR));
        break;
      default:
        // Returning false tells the caller this code was not handled, and nothing has been read
        // from data.
        return false;
    }
    return true;
  }
}
