package com.app.nobrokerhood.models;

import java.io.Serializable;

/**
 * A food order a resident cook is asked to accept, as the food-order push carries it: header (the
 * origin the order service wants back), body (the order id), the dish, the order (quantity and
 * pick-up slot) and the customer. Two orders are the same order when their body ids match, so a
 * dismissed order can be taken out of the set of pending ones. Travels in intents as Serializable.
 */
public class FoodOrder implements Serializable {
    private Header header;
    private Body body;
    private DishInfo dishInfo;
    private OrderInfo orderInfo;
    private CustomerInfo customerInfo;

    public Header getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public DishInfo getDishInfo() {
        return dishInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FoodOrder)) {
            return false;
        }
        String id = body == null ? null : body.getId();
        FoodOrder order = (FoodOrder) other;
        String otherId = order.body == null ? null : order.body.getId();
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return body == null || body.getId() == null ? 0 : body.getId().hashCode();
    }

    public static class Header implements Serializable {
        private String origin;

        public String getOrigin() {
            return origin;
        }
    }

    public static class Body implements Serializable {
        private String id;

        public String getId() {
            return id;
        }
    }

    public static class DishInfo implements Serializable {
        private String name;
        private String orderType;
        private String description;
        private String price;
        private String[] picture;

        public String getName() {
            return name;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getDescription() {
            return description;
        }

        public String getPrice() {
            return price;
        }

        public String[] getPicture() {
            return picture;
        }
    }

    public static class OrderInfo implements Serializable {
        private int quantity;
        private String pickUpTime;

        public int getQuantity() {
            return quantity;
        }

        public String getPickUpTime() {
            return pickUpTime;
        }
    }

    public static class CustomerInfo implements Serializable {
        private String name;
        private String phone;
        private String apartment;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getApartment() {
            return apartment;
        }
    }
}
