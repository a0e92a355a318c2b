package parser;

import com.app.nobrokerhood.models.FoodOrder;
import com.google.gson.Gson;

import org.json.JSONObject;

/** Reads the food order that a food-order push carries in its uiData. */
public final class FoodOrderParser {

    private FoodOrderParser() {
    }

    /** The order, or null when the data names no order (no body id). */
    public static FoodOrder parse(JSONObject uiData) {
        FoodOrder order = new Gson().fromJson(uiData.toString(), FoodOrder.class);
        if (order == null || order.getBody() == null || order.getBody().getId() == null) {
            return null;
        }
        return order;
    }
}
