/*
 * Receives a result together with its accompanying Status.
 */
package auth;

import com.google.android.gms.common.api.Status;

interface ResultCallback<ResultT> {
    void onResult(ResultT result, Status status);
}
