package auth;

import com.google.android.gms.common.api.Api;

/**
 * Options of the auth Api. A copy of the options is what a client keeps, so the options can be
 * handed on without sharing the instance.
 */
public abstract class ApiOptions implements Api.ApiOptions.HasOptions, Cloneable {

    public abstract ApiOptions copy();
}
