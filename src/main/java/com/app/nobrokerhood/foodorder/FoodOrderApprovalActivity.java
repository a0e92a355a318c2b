/*
 * Full-screen approval screen for incoming food orders that can appear over the lock screen and
 * wake the device. Each launch or new intent adds the order from its extra to a set of pending
 * orders and shows it. Accept, reject and skip stop the ringtone, cancel the order's notification,
 * send the state change where there is one, and then show another pending order or finish. While
 * the activity exists it is subscribed to the EventBus, so when the notification receiver handles
 * an order, that order is dropped here too. A screen-state receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.app.nobrokerhood.foodorder;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.PromotionCardActivity;
import com.app.nobrokerhood.models.FoodOrder;

import com.bumptech.glide.Glide;

import events.FoodOrderDismissedEvent;

import java.util.ArrayList;
import java.util.HashSet;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.MultiTransformation;

import app.util.AppLog;
import app.util.CallRingtoneWrapper;
import app.util.CurrencyFormatter;

public class FoodOrderApprovalActivity extends PromotionCardActivity {
    private static final String CLASS_NAME = FoodOrderApprovalActivity.class.getName();
    /**
     * Made anew in each onResume and unregistered in onPause, so the instance unregistered is
     * always the one last registered.
     */
    ScreenLockReceiver screenReceiver;
    IntentFilter intentFilter;

    // UI Elements
    private ImageView dishImageView;
    private TextView dishTitleText;
    private TextView deliveryTypeText;
    private TextView dishDescriptionText;
    private TextView amountText;
    private TextView quantityText;
    private TextView timeSlotText;
    private ImageView userImageView;
    private TextView userNameText;
    private TextView apartmentText;
    private LinearLayout acceptLayout;
    private LinearLayout rejectLayout;

    // Data
    private FoodOrder currentOrder;
    private FoodOrderApiClient apiClient = new FoodOrderApiClient();
    /**
     * Orders this screen has received but not yet handled. Adding and removing depend on FoodOrder
     * equality, so a repeated intent for an equal order adds nothing.
     */
    private HashSet<FoodOrder> pendingOrders = new HashSet<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_food_order_approval;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.error("alex", "oncreate NotificationActivityForApproval");
        // Show over the lock screen and wake the device
        int flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        Window window = getWindow();
        // KEEP_SCREEN_ON keeps the display lit for as long as this window is visible.
        window.addFlags(flags);

        Intent intent = getIntent();
        // If the extra is missing, currentOrder is null and null goes into the set; bindOrder then
        // returns early and the views stay empty.
        currentOrder = (FoodOrder) intent.getSerializableExtra("food.order.extra");
        pendingOrders.add(currentOrder);
        initViews();
        bindCurrentOrder();
        // The subscription lasts until onDestroy and routes dismissals posted by the notification
        // receiver to foodNotificationDismissed.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        dishImageView = findViewById(R.id.dishImageView);
        dishTitleText = findViewById(R.id.dishTitle);
        deliveryTypeText = findViewById(R.id.deliveryType);
        dishDescriptionText = findViewById(R.id.dishDescription);
        amountText = findViewById(R.id.tv_amount);
        quantityText = findViewById(R.id.tv_quantity);
        timeSlotText = findViewById(R.id.tv_time_slot);
        userImageView = findViewById(R.id.userImageView);
        userNameText = findViewById(R.id.tv_user_name);
        apartmentText = findViewById(R.id.tv_apartment);
        acceptLayout = findViewById(R.id.acceptLinearLayout);
        rejectLayout = findViewById(R.id.rejectLinearLayout);
        View phoneImageView = findViewById(R.id.callImageView);
        phoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a missing order or customer so that the call button does nothing
                // instead of throwing.
                if (currentOrder != null && currentOrder.getCustomerInfo() != null) {
                    String phone = currentOrder.getCustomerInfo().getPhone();
                    dialPhone(phone);
                }
            }
        });
        ImageView skipOrderView = findViewById(R.id.iv_skip);
        skipOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping only removes the order locally and sends no state to the server.
                skipCurrentOrder();
            }
        });
        acceptLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptCurrentOrder();
            }
        });
        rejectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectCurrentOrder();
            }
        });
    }


    /**
     * Drops the current order and either finishes, when none remain, or shows another order. The
     * next order is the last element of a list copied from the HashSet, so it follows hash
     * iteration order, not arrival order. Example: with pending orders {A, B, C} and A removed,
     * the list holds B and C in set order and its element at index 1 becomes current.
     */
    private void removeCurrentOrder() {
        if (currentOrder == null) {
            return;
        }
        pendingOrders.remove(currentOrder);
        if (pendingOrders.isEmpty()) {
            finish();
        } else {
            ArrayList<FoodOrder> filterList = new ArrayList<>(pendingOrders);
            int lastIndex = (pendingOrders.size() - 1);
            currentOrder = filterList.get(lastIndex);
            bindOrder(currentOrder);
        }
    }

    /**
     * Matches by the hash code of the order body id, the same number used as the notification id.
     * If the order on screen matches, it is removed and the next one is shown. Otherwise the
     * event's order is removed from the set by equality. Events that arrive while currentOrder is
     * null are ignored.
     */
    @Subscribe
    public void foodNotificationDismissed(FoodOrderDismissedEvent event) {
        FoodOrder dismissedOrder = event.getOrder();
        if (currentOrder != null) {
            int localHashCode = currentOrder.getBody().getId().hashCode();
            int dismissedHashCode = event.getOrderHashCode();
            if (localHashCode == dismissedHashCode) {
                removeCurrentOrder();
            } else {
                pendingOrders.remove(dismissedOrder);
            }
        }
    }

    /**
     * The ringtone and notification are handled while currentOrder still refers to the accepted
     * order, because removeCurrentOrder replaces it. The request is not awaited, so the order
     * leaves the screen whatever the server answers.
     */
    private void acceptCurrentOrder() {
        resetState();
        cancelNotification();
        if (currentOrder != null) {
            acceptOrder(currentOrder.getBody().getId(), currentOrder.getHeader().getOrigin());
            removeCurrentOrder();
        } else {
            finish();
        }
    }

    private void skipCurrentOrder() {
        resetState();
        cancelNotification();
        if (currentOrder != null) {
            removeCurrentOrder();
        } else {
            finish();
        }
    }

    /**
     * Follows the same order of steps as acceptCurrentOrder, but sends the Declined state.
     */
    private void rejectCurrentOrder() {
        resetState();
        cancelNotification();
        if (currentOrder != null) {
            declineOrder(currentOrder.getBody().getId(), currentOrder.getHeader().getOrigin());
            removeCurrentOrder();
        } else {
            finish();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. A null
     * phone becomes "tel:null". Exceptions, such as no app to handle the intent, are printed and
     * ignored.
     */
    private void dialPhone(String phone) {
        String phoneUrl = "tel:" + phone;
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(phoneUrl));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindCurrentOrder() {
        bindOrder(currentOrder);
    }

    @Override
    public String getActivityName() {
        return "FoodOrderApprovalActivity";
    }

    /**
     * Stops the ringtone again in case the screen closes without accept, reject or skip, then ends
     * the EventBus subscription made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            resetState();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because true is returned without calling super, default key handling, including the back
     * key, does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys silence the ringtone; every key press is consumed
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            resetState();
        }
        return true;
    }

    private void acceptOrder(String orderId, String origin) {
        // Passes a null callback, so the outcome appears only in the client's log.
        apiClient.acceptOrder(orderId, origin, null);
    }

    private void declineOrder(String orderId, String origin) {
        apiClient.declineOrder(orderId, origin, null);
    }

    /**
     * Stops the shared ringtone instance and logs any failure, so the button handling that follows
     * still runs.
     */
    private void resetState() {
        try {
            CallRingtoneWrapper crw = CallRingtoneWrapper.getInstance();
            crw.stop();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * The notification id is the hash code of the order body id, the same scheme the receiver
     * uses, so both cancel the same notification.
     */
    private void cancelNotification() {
        if (currentOrder != null) {
            int id = currentOrder.getBody().getId().hashCode();
            NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        }
    }

    /**
     * A new order arriving while this screen exists replaces the one shown. The previous order
     * stays in pendingOrders and can return once the new one is handled. setIntent keeps getIntent
     * pointing at the newest order.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Intent currentIntent = getIntent();
        currentOrder = (FoodOrder) currentIntent.getSerializableExtra("food.order.extra");
        pendingOrders.add(currentOrder);
        bindOrder(currentOrder);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Any exception from unregistering is logged instead of interrupting the pause.
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.error("alex", "onResume NotificationActivityForApproval");
        AppLog.error("sam", "NotificationActivityForApproval onResume");
        try {
            screenReceiver = new ScreenLockReceiver();
            intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, intentFilter);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Returns without touching the views if the order or its dish, order or customer info is null,
     * so the previously shown values remain. The price is a string parsed with Float.parseFloat,
     * which throws NumberFormatException on null or non-numeric text.
     */
    private void bindOrder(FoodOrder order) {
        if (order == null) {
            return;
        }
        if (order.getDishInfo() == null) {
            return;
        }
        if (order.getOrderInfo() == null) {
            return;
        }
        if (order.getCustomerInfo() == null) {
            return;
        }
        String dishName = order.getDishInfo().getName();
        String deliveryType = order.getDishInfo().getOrderType();
        String description = order.getDishInfo().getDescription();
        String price = order.getDishInfo().getPrice();
        String quantity = String.valueOf(order.getOrderInfo().getQuantity());
        String slot = order.getOrderInfo().getPickUpTime();
        String customerName = order.getCustomerInfo().getName();
        String apartment = order.getCustomerInfo().getApartment();
        String[] pictureUrls = order.getDishInfo().getPicture();
        dishTitleText.setText(dishName);
        deliveryTypeText.setText(deliveryType);
        dishDescriptionText.setText(description);
        amountText.setText(CurrencyFormatter.formatAmount(Float.parseFloat(price), true));
        quantityText.setText(quantity);
        timeSlotText.setText(slot);
        userNameText.setText(customerName);
        apartmentText.setText(apartment);
        // An image loads only when there is exactly one picture URL, and zero or several URLs show
        // the placeholder. A single null or empty URL leaves the image view as it was.
        boolean hasOnePicture = pictureUrls != null && pictureUrls.length == 1;
        if (hasOnePicture) {
            String url = pictureUrls[0];
            if (url != null && !url.isEmpty()) {
                int cornerRadius = getResources().getDimensionPixelOffset(R.dimen.margin_5);
                RequestOptions options = new RequestOptions()
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(cornerRadius)));
                Glide.with(this).setDefaultRequestOptions(options).load(url).into(dishImageView);
            }
        } else {
            dishImageView.setImageResource(R.drawable.ic_empty_dish);
        }
    }

    /**
     * Only logs when the screen turns off; the user-present branch does nothing. A null action
     * throws inside the try block and is logged.
     */
    public class ScreenLockReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    AppLog.debug(CLASS_NAME, "Phone locked");
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }

        }
    }
}
