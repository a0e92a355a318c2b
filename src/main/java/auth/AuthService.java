/*
 * Calls that the client makes on the remote auth service. Each method sends its arguments together
 * with an AuthCallbacks object, and the result comes back through that object, not as a return
 * value. AuthServiceProxy gives each method a transaction code and decides the order in which
 * arguments are written.
 */
package auth;

import android.os.IInterface;
import android.os.RemoteException;

import auth.EmailLinkRequest;
import auth.IdTokenRequest;
import auth.LinkCredentialRequest;
import auth.AccountInfoRequest;
import auth.PhoneCodeRequest;
import auth.PhotoCallback;
import auth.SignOutRequest;
import auth.UserDeleteRequest;
import auth.UserUpdateRequest;
import auth.OAuthData;
import auth.UserProfile;

public interface AuthService extends IInterface {

    /**
     * The deprecated calls from here to requestUserProfileUpdate pass loose strings, a
     * PhotoCallback or a UserProfile, not a single request object.
     */
    @Deprecated
    void requestCredentialLink(String first, String second, AuthCallbacks callbacks) throws RemoteException;

    @Deprecated
    void requestEmailVerify(String first, String second, String third, AuthCallbacks callbacks) throws RemoteException;

    @Deprecated
    void requestOAuth(OAuthData data, AuthCallbacks callbacks) throws RemoteException;

    @Deprecated
    void requestPasswordReset(String value, AuthCallbacks callbacks) throws RemoteException;

    /**
     * The string, then the PhotoCallback, then the callbacks: this order is the order the proxy
     * writes them.
     */
    @Deprecated
    void requestReauth(String value, PhotoCallback callback, AuthCallbacks callbacks) throws RemoteException;

    @Deprecated
    void requestSignIn(PhotoCallback callback, AuthCallbacks callbacks) throws RemoteException;

    @Deprecated
    void requestUserInfo(String value, UserProfile profile, AuthCallbacks callbacks) throws RemoteException;

    @Deprecated
    void requestUserProfileUpdate(UserProfile profile, AuthCallbacks callbacks) throws RemoteException;

    /**
     * The calls from here on take a single request parcelable followed by the callbacks.
     */
    void requestAccountInfo(AccountInfoRequest request, AuthCallbacks callbacks) throws RemoteException;

    void requestEmailLink(EmailLinkRequest request, AuthCallbacks callbacks) throws RemoteException;

    void requestIdToken(IdTokenRequest request, AuthCallbacks callbacks) throws RemoteException;

    void requestLinkCredential(LinkCredentialRequest request, AuthCallbacks callbacks) throws RemoteException;

    void requestPhoneCode(PhoneCodeRequest request, AuthCallbacks callbacks) throws RemoteException;

    void requestSignOut(SignOutRequest request, AuthCallbacks callbacks) throws RemoteException;

    void requestUserDelete(UserDeleteRequest request, AuthCallbacks callbacks) throws RemoteException;

    void requestUserUpdate(UserUpdateRequest request, AuthCallbacks callbacks) throws RemoteException;
}
