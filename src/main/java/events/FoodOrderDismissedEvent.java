package events;

import com.app.nobrokerhood.models.FoodOrder;

/**
 * Posted on the EventBus when a food-order notification was acted on or dismissed, so an open
 * approval screen drops the order. orderHashCode is the hash of the order's body id, the same
 * number the notification was shown under.
 */
public class FoodOrderDismissedEvent {
    private final int orderHashCode;
    private final FoodOrder order;

    public FoodOrderDismissedEvent(int orderHashCode, FoodOrder order) {
        this.orderHashCode = orderHashCode;
        this.order = order;
    }

    public int getOrderHashCode() {
        return orderHashCode;
    }

    public FoodOrder getOrder() {
        return order;
    }
}
