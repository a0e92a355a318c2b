package com.app.nobrokerhood.models;

/**
 * Answer of the food-order service when the cook marks an order Accepted: the order id, the state it
 * now has and the service's message. Only written to the log.
 */
public class FoodOrderAcceptResponse {
    private String orderId;
    private String state;
    private String message;

    @Override
    public String toString() {
        return "FoodOrderAcceptResponse{orderId=" + orderId + ", state=" + state + ", message=" + message + "}";
    }
}
