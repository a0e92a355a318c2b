/*
 * Client-side Binder proxy for the auth service. Each method takes a parcel from obtainParcel,
 * writes its arguments in declaration order, writes the callbacks binder last and sends the parcel
 * with a fixed transaction code through sendTransaction. The deprecated calls use codes 1, 3, 8,
 * 11, 12, 23, 24 and 29, and the request-object calls use codes from 101 to 129. The service reads
 * arguments in the same order, so changing either the order or a code breaks that call.
 */
package auth;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import auth.BaseProxy;
import auth.EmailLinkRequest;
import auth.IdTokenRequest;
import auth.LinkCredentialRequest;
import auth.AccountInfoRequest;
import auth.ParcelUtils;
import auth.PhoneCodeRequest;
import auth.PhotoCallback;
import auth.SignOutRequest;
import auth.UserDeleteRequest;
import auth.UserUpdateRequest;
import auth.OAuthData;
import auth.UserProfile;

public final class AuthServiceProxy extends BaseProxy implements AuthService {
    /**
     * Package-private, so only code in this package wraps a binder in this proxy. The descriptor
     * must equal the one the service declares.
     */
    AuthServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.firebase.auth.api.internal.IFirebaseAuthService");
    }

    @Override
    public final void requestCredentialLink(String first, String second, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(first);
        data.writeString(second);
        // The callbacks are always written last, as a strong binder, so the service can call back
        // into this process with the result.
        ParcelUtils.writeStrongInterface(data, callbacks);
        // Each code is part of the wire contract; reusing one sends the parcel to another handler
        // on the service side.
        sendTransaction(8, data);
    }

    @Override
    public final void requestEmailVerify(String first, String second, String third, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(first);
        data.writeString(second);
        data.writeString(third);
        ParcelUtils.writeStrongInterface(data, callbacks);
        // Three strings in argument order and then the callbacks, under code 11.
        sendTransaction(11, data);
    }

    @Override
    public final void requestOAuth(OAuthData oAuthData, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        // Written with writeParcelable, unlike the string calls, so the service decodes it with
        // the parcelable's creator.
        ParcelUtils.writeParcelable(data, oAuthData);
        ParcelUtils.writeStrongInterface(data, callbacks);
        sendTransaction(29, data);
    }

    @Override
    public final void requestPasswordReset(String value, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(value);
        ParcelUtils.writeStrongInterface(data, callbacks);
        // Code 1 carries a single string and then the callbacks.
        sendTransaction(1, data);
    }

    @Override
    public final void requestReauth(String value, PhotoCallback callback, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(value);
        // The string comes first, then the PhotoCallback, matching the order in requestReauth's
        // parameters.
        ParcelUtils.writeParcelable(data, callback);
        ParcelUtils.writeStrongInterface(data, callbacks);
        sendTransaction(12, data);
    }

    @Override
    public final void requestSignIn(PhotoCallback callback, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, callback);
        ParcelUtils.writeStrongInterface(data, callbacks);
        // Code 3 has no string before the PhotoCallback, unlike code 12 above.
        sendTransaction(3, data);
    }

    @Override
    public final void requestUserInfo(String value, UserProfile profile, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        data.writeString(value);
        ParcelUtils.writeParcelable(data, profile);
        ParcelUtils.writeStrongInterface(data, callbacks);
        // Code 24 writes the string before the profile; requestUserProfileUpdate under code 23
        // writes only the profile.
        sendTransaction(24, data);
    }

    @Override
    public final void requestUserProfileUpdate(UserProfile profile, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, profile);
        ParcelUtils.writeStrongInterface(data, callbacks);
        sendTransaction(23, data);
    }

    @Override
    public final void requestAccountInfo(AccountInfoRequest request, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeStrongInterface(data, callbacks);
        // The request-object calls all share one layout: one parcelable, then the callbacks.
        sendTransaction(103, data);
    }

    @Override
    public final void requestEmailLink(EmailLinkRequest request, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeStrongInterface(data, callbacks);
        // Code 108, the email link request.
        sendTransaction(108, data);
    }

    @Override
    public final void requestIdToken(IdTokenRequest request, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeStrongInterface(data, callbacks);
        // Code 111, the ID token request.
        sendTransaction(111, data);
    }

    @Override
    public final void requestLinkCredential(LinkCredentialRequest request, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeStrongInterface(data, callbacks);
        // Code 129 is the highest code used by this proxy.
        sendTransaction(129, data);
    }

    @Override
    public final void requestPhoneCode(PhoneCodeRequest request, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeStrongInterface(data, callbacks);
        // Code 124, the phone code request.
        sendTransaction(124, data);
    }

    @Override
    public final void requestSignOut(SignOutRequest request, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeStrongInterface(data, callbacks);
        // Code 112, the sign-out request.
        sendTransaction(112, data);
    }

    @Override
    public final void requestUserDelete(UserDeleteRequest request, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeStrongInterface(data, callbacks);
        // Code 123, the user delete request.
        sendTransaction(123, data);
    }

    @Override
    public final void requestUserUpdate(UserUpdateRequest request, AuthCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelUtils.writeParcelable(data, request);
        ParcelUtils.writeStrongInterface(data, callbacks);
        // Code 101 is the lowest of the request-object codes.
        sendTransaction(101, data);
    }
}
