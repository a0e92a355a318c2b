/*
 * Sends a state change for one food order to a fixed editOrder endpoint as a GET request, setting
 * the state to Accepted in one method and to Declined in the other. Each call builds the URL from
 * the order id and the state, puts the origin in an Origin header and passes the request to
 * ApiRequest. The listener only logs the parsed response or the error message, and no state is
 * kept between calls.
 */
package com.app.nobrokerhood.foodorder;

import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.models.FoodOrderAcceptResponse;
import com.app.nobrokerhood.models.FoodOrderRejectResponse;

import network.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import app.util.ApiRequest;

public class FoodOrderApiClient {
    /**
     * Declares no methods.
     */
    public interface ResponseCallback<T> {
    }
    /**
     * Holds the base URL that each call copies into its own builder and extends with query
     * parameters.
     */
    private final String editOrderUrl =
        "https://api.food-orders.example/craving/api/order/android/chef/editOrder";

    public FoodOrderApiClient() {
    }

    public void acceptOrder(String orderId, String origin, ResponseCallback<FoodOrderAcceptResponse> callback) {
        // A fresh builder is made on every call, so parameters from one order never carry over to
        // the next; Uri.Builder URL-encodes the values it appends.
        Uri.Builder builder = Uri.parse(editOrderUrl).buildUpon();
        builder.appendQueryParameter("orderId", orderId);
        builder.appendQueryParameter("state", "Accepted");

        // Success and failure are only logged here, so the response never reaches the calling
        // code.
        ResponseListener<FoodOrderAcceptResponse> listener = new ResponseListener<FoodOrderAcceptResponse>() {
            @Override
            public void onSuccess(FoodOrderAcceptResponse response) {
                Log.d("FoodOrderApiClient", "onSuccess: " + response.toString());
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("FoodOrderApiClient", "onError: " + error.getMessage());
            }
        };
        // All order data is in the query string, so the request body passed below is null and the
        // origin travels as a header.
        Map<String, String> headers = new HashMap<>();
        headers.put("Origin", origin);
        ApiRequest<FoodOrderAcceptResponse> request = new ApiRequest<>(builder.build().toString(),
            null, Request.Method.GET, listener, FoodOrderAcceptResponse.class);
        request.executeWithParams(headers);
    }

    public void declineOrder(String orderId, String origin, ResponseCallback<FoodOrderRejectResponse> callback) {
        Uri.Builder builder = Uri.parse(editOrderUrl).buildUpon();
        builder.appendQueryParameter("orderId", orderId);
        builder.appendQueryParameter("state", "Declined");
        // Unlike acceptOrder, the origin is also sent as a query parameter, in addition to the
        // Origin header set below.
        builder.appendQueryParameter("Origin", origin);

        ResponseListener<FoodOrderRejectResponse> listener = new ResponseListener<FoodOrderRejectResponse>() {
            @Override
            public void onSuccess(FoodOrderRejectResponse response) {
                Log.d("FoodOrderApiClient", "onSuccess: " + response.toString());
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("FoodOrderApiClient", "onError: " + error.getMessage());
            }
        };
        Map<String, String> headers = new HashMap<>();
        headers.put("Origin", origin);
        ApiRequest<FoodOrderRejectResponse> request = new ApiRequest<>(builder.build().toString(),
            null, Request.Method.GET, listener, FoodOrderRejectResponse.class);
        request.executeWithParams(headers);
    }
}
