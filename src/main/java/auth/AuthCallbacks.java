/*
 * Receiving side of the auth service's replies: each method handles one kind of result that the
 * remote side delivers. AuthCallbacksStub maps each incoming transaction code to exactly one of
 * these methods, so every signature here must match what the remote side writes.
 */
package auth;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import auth.VerifyResult;
import auth.CredentialResponse;
import auth.CredentialResult;
import auth.PhoneResult;
import auth.ProviderResult;
import auth.UserResponse;
import auth.UserProfile;

public interface AuthCallbacks extends IInterface {
    void onUser(UserResponse response) throws RemoteException;

    void onStatusUser(Status status, UserProfile profile) throws RemoteException;

    void onProviderResult(ProviderResult result) throws RemoteException;

    void onCredentialResult(CredentialResult result) throws RemoteException;

    void onUserProfile(UserProfile profile) throws RemoteException;

    void onPhoneResult(PhoneResult result) throws RemoteException;

    void onStatus(Status status) throws RemoteException;

    void onEmail(String email) throws RemoteException;

    void onMessage(String message) throws RemoteException;

    void onVerifyResult(VerifyResult result) throws RemoteException;

    void onDone() throws RemoteException;

    void onSuccess() throws RemoteException;

    /**
     * Delivers a user together with its credential in one call; the stub reads the user first,
     * then the credential.
     */
    void onUserAndCredential(UserResponse response, CredentialResponse credential) throws RemoteException;

    void onToken(String token) throws RemoteException;

    void onEmpty() throws RemoteException;
}
