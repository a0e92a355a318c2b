package app.adapters2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.NotifyGateOptionActivity;
import com.app.nobrokerhood.activities.VisitorsActivity;
import com.app.nobrokerhood.fragments.InviteGuestFragment;
import com.app.nobrokerhood.models.Contact;
import com.app.nobrokerhood.models.Visitor;

import java.util.ArrayList;

/**
 * Holds the click handlers for an upcoming-visitor row: a cancel button, and a menu that offers
 * reschedule or cancel.
 */
class VisitorListAdapter {

    class CancelInviteClickListener implements View.OnClickListener {
        private final UpcomingVisitorViewHolder holder;
        private final Visitor visitor;

        CancelInviteClickListener(UpcomingVisitorViewHolder holder, Visitor visitor) {
            this.holder = holder;
            this.visitor = visitor;
        }

        @Override
        public void onClick(View v) {

            // Cancelling always asks for confirmation first. cancelInvite runs only from the OK
            // button.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(holder.context);
            alertDialogBuilder.setMessage("This will cancel the Invitation.");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelInvite(visitor, holder.context);
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            final AlertDialog alertDialog = alertDialogBuilder.create();
            // Button colours are set in onShow because an AlertDialog creates its buttons only
            // when shown. Before that, getButton returns null.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {
                    // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
                    Button positive = alertDialog.getButton(-1);
                    positive.setTextColor(fragment.getResources().getColor(R.color.gradient_start_color));
                    alertDialog.getButton(-1);

                    Button negative = alertDialog.getButton(-2);
                    negative.setTextColor(fragment.getResources().getColor(R.color.grey));
                }
            });

            alertDialog.show();

        }


    }

    /**
     * The menu is anchored on the row's vehicle type icon. type decides which screen Reschedule
     * opens.
     */
    class VisitorMenuClickListener implements View.OnClickListener {

        private final UpcomingVisitorViewHolder holder;
        private final String type;
        private final Visitor visitor;

        VisitorMenuClickListener(UpcomingVisitorViewHolder holder, String type, Visitor visitor) {
            this.holder = holder;
            this.type = type;
            this.visitor = visitor;
        }


        @Override
        public void onClick(View view) {
            popupMenu = new PopupMenu(holder.context, holder.vehicleTypeIcon);
            // Items are told apart only by title, so these strings must match the switch cases
            // below exactly.
            popupMenu.getMenu().add("Reschedule");
            popupMenu.getMenu().add("Cancel");

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuitem) {

                    switch (menuitem.getTitle().toString()) {
                        case "Cancel":
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(holder.context);
                            alertDialogBuilder.setMessage("This will cancel the Invitation.");
                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelInvite(visitor, holder.context);
                                }
                            });
                            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            final AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(final DialogInterface dialog) {
                                    Button positive = alertDialog.getButton(-1);
                                    positive.setTextColor(fragment.getResources().getColor(R.color.gradient_start_color));
                                    alertDialog.getButton(-1);

                                    Button negative = alertDialog.getButton(-2);
                                    negative.setTextColor(fragment.getResources().getColor(R.color.grey));
                                }
                            });

                            alertDialog.show();

                            break;
                        case "Reschedule":
                            // Matching is exact and case-sensitive. A type not listed makes
                            // Reschedule do nothing.
                            switch (type) {

                                case "CAB":
                                    Intent cabintent = new Intent(holder.context, NotifyGateOptionActivity.class);
                                    cabintent.putExtra("bundleTitleKey", "cab");
                                    // Each intent path uses its own key prefix (cab_, delivery_,
                                    // others_) next to the shared bundleTitleKey, flag and id. Key
                                    // names must match what NotifyGateOptionActivity reads.
                                    cabintent.putExtra("flag", true);
                                    cabintent.putExtra("id", visitor.getId());
                                    cabintent.putExtra("cab_number", visitor.getVehicleNo());
                                    cabintent.putExtra("selected_cab", visitor.getVisitorName());
                                    cabintent.putExtra("cab_in_time", visitor.getExpectedInTime());
                                    cabintent.putExtra("cab_out_time", visitor.getExpectedOutTime());

                                    // Both raw times and a formatted range are sent. With hh:mma
                                    // the range looks like "09:30AM - 10:00AM".
                                    String fromInTime = formatTime(visitor.getExpectedInTime(), "hh:mma");
                                    String toInTime = formatTime(visitor.getExpectedOutTime(), "hh:mma");

                                    cabintent.putExtra("cab_time", fromInTime + " - " + toInTime);
                                    ((VisitorsActivity) fragment.getActivity()).startActivityForResult(cabintent, 300);
                                    break;
                                case "DELIVERY":

                                    Intent deliveryintent = new Intent(holder.context, NotifyGateOptionActivity.class);
                                    deliveryintent.putExtra("bundleTitleKey", "delivery");
                                    deliveryintent.putExtra("flag", true);
                                    deliveryintent.putExtra("id", visitor.getId());
                                    deliveryintent.putExtra("delivery_in_time", visitor.getExpectedInTime());
                                    deliveryintent.putExtra("delivery_out_time", visitor.getExpectedOutTime());
                                    // Reuses the variables declared in the CAB case, since all
                                    // cases share one switch scope.
                                    fromInTime = formatTime(visitor.getExpectedInTime(), "hh:mma");
                                    toInTime = formatTime(visitor.getExpectedOutTime(), "hh:mma");

                                    deliveryintent.putExtra("delivery_time", fromInTime + " - " + toInTime);
                                    deliveryintent.putExtra("selected_delivery", visitor.getCompany());
                                    deliveryintent.putExtra("delivery_pickup_courier", visitor.isPickup());
                                    // The nested visitor and its phone may both be null here.
                                    // Either way the phone falls back to an empty string.
                                    if (null != visitor.getVisitor()) {
                                        deliveryintent.putExtra("delivery_phone_number", (null != visitor.getVisitor().getPhone()) ? visitor.getVisitor().getPhone() : "");
                                    } else {
                                        deliveryintent.putExtra("delivery_phone_number", "");
                                    }
                                    deliveryintent.putExtra("delivery_phone_name", visitor.getVisitorName());
                                    ((VisitorsActivity) fragment.getActivity()).startActivityForResult(deliveryintent, 300);
                                    break;
                                case "GUEST":

                                    Contact contact = new Contact();
                                    contact.setName(visitor.getVisitorName());
                                    ArrayList<String> phoneList = new ArrayList<>();
                                    // Unlike DELIVERY, this path needs visitor.getVisitor() to be
                                    // non-null. A null phone is still added to the list.
                                    phoneList.add(visitor.getVisitor().getPhone());
                                    contact.setPhoneList(phoneList);

                                    ((VisitorsActivity) fragment.getActivity()).selectedContact = contact;
                                    InviteGuestFragment guestfragment = new InviteGuestFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", visitor.getId());
                                    // bundleTitleKey is a boolean here but a String in the intent
                                    // paths. The reader must use the matching type.
                                    bundle.putBoolean("bundleTitleKey", true);
                                    bundle.putLong("guest_in_time", visitor.getExpectedInTime());
                                    bundle.putLong("guest_out_time", visitor.getExpectedOutTime());
                                    guestfragment.setArguments(bundle);
                                    ((VisitorsActivity) fragment.getActivity()).showInviteGuest(guestfragment);
                                    break;

                                // All service-like types open the same screen, and the actual type
                                // goes in others_name.
                                case "SERVICES":
                                case "PLUMBER":
                                case "BEAUTY":
                                case "ELECTRICIAN":
                                case "GARDENER":
                                case "CARPENTER":
                                case "OTHER":
                                    Intent servicesintent = new Intent(holder.context, NotifyGateOptionActivity.class);
                                    servicesintent.putExtra("bundleTitleKey", "others");
                                    servicesintent.putExtra("flag", true);
                                    servicesintent.putExtra("others_name", visitor.getVisitorType());
                                    servicesintent.putExtra("id", visitor.getId());
                                    servicesintent.putExtra("others_in_time", visitor.getExpectedInTime());
                                    servicesintent.putExtra("others_out_time", visitor.getExpectedOutTime());

                                    fromInTime = formatTime(visitor.getExpectedInTime(), "hh:mma");
                                    toInTime = formatTime(visitor.getExpectedOutTime(), "hh:mma");

                                    servicesintent.putExtra("others_time", fromInTime + " - " + toInTime);
                                    servicesintent.putExtra("bundle_company", visitor.getCompany());
                                    // As with GUEST, this needs visitor.getVisitor() to be
                                    // non-null.
                                    servicesintent.putExtra("phone", visitor.getVisitor().getPhone());
                                    servicesintent.putExtra("user_name", visitor.getVisitorName());
                                    ((VisitorsActivity) fragment.getActivity()).startActivityForResult(servicesintent, 300);
                                    break;
                                default:
                                    break;

                            }
                            break;
                        default:
                            break;
                    }
                    // Every menu item, matched or not, is reported as handled.
                    return true;
                }
            });

            popupMenu.show();

        }
    }


}
