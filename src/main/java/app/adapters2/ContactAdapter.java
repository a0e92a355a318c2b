/*
 * Shows phone contacts as selectable rows in a RecyclerView and reports a tapped contact, with a
 * normalized number, to an ItemClickListener. The constructor first removes contacts with no phone
 * numbers from the list it was given. Each bind fills in the name, number and initial, and
 * attaches a click handler that checks the format of the first number. A valid tap rewrites that
 * first number to ten characters, then passes the contact, its view and its current adapter
 * position to the listener set through setItemClickListener.
 */
package app.adapters2;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.Contact;

import java.util.ArrayList;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ItemClickListener;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    /**
     * This is the caller's list itself, not a copy. The constructor and onBindViewHolder remove
     * entries from it, so the caller sees those removals too.
     */
    private List<Contact> contacts;
    private SuperFragment fragment;
    /**
     * Optional. When it is null, taps are still validated and the number is still normalized, but
     * nothing is notified.
     */
    private ItemClickListener<Object> itemClickListener;

    public ContactAdapter(List<Contact> contacts, SuperFragment fragment) {
        this.contacts = contacts;
        this.fragment = fragment;
        removeContactsWithoutPhone();
    }

    /**
     * Entries are collected first and removed after the loop, because removing from a list inside
     * its own for-each throws ConcurrentModificationException. A contact whose phone list is null
     * or empty is dropped, and each List.remove(Object) call removes one matching entry.
     */
    private void removeContactsWithoutPhone() {
        List<Contact> removableContactList = new ArrayList<>();
        for (Contact contact : contacts) {
            if ( contact.getPhoneList() == null || contact.getPhoneList().size() <= 0)
                removableContactList.add(contact);
        }
        if ( removableContactList.size() > 0 ) {
            for (Contact contact : removableContactList)
                contacts.remove(contact);
        }
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, phoneText;
        public ImageView profileImage, selectedImage;
        public LinearLayout layout;
        public TextView alphabetText;
        public TextView hoursAgoText;

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.name_text_view);
            this.phoneText = (TextView) itemView.findViewById(R.id.phone_number_text_view);
            this.profileImage = (ImageView) itemView.findViewById(R.id.profile_image_view);
            this.layout = (LinearLayout) itemView.findViewById(R.id.linear_layout);
            this.selectedImage = (ImageView) itemView.findViewById(R.id.selectedImageView);
            this.alphabetText = (TextView) itemView.findViewById(R.id.alphabetTextView);
            this.hoursAgoText = (TextView) itemView.findViewById(R.id.hoursAgoTextView);
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, so the RecyclerView shows no rows.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Any exception while binding one row is logged and ends binding for that row. The
        // holder's remaining views keep whatever they showed before.
        try {

            final Contact contact = contacts.get(position);
            holder.nameText.setText(contact.getName());

            if (contact.getPhoneList() != null ) {
                holder.phoneText.setText(contact.getPhoneList().get(0));

            } else {
                AppLog.error("InviteGuestAdapter", "removing the item");
                // Removes the contact from the shared list during binding, then refreshes every
                // row so positions match the shortened list.
                contacts.remove(contact);
                try {
                    this.notifyDataSetChanged();
                } catch (Exception ex) {
                    AppLog.logException(ex);
                }

            }
            // An empty name makes charAt(0) throw, and the outer catch logs it.
            holder.alphabetText.setText(contact.getName().charAt(0) + "");
            // A non-empty call type switches the row to the call-history style. A name starting
            // with 'm' shows "M" with no profile image, while one starting with '9' or a symbol
            // shows no letter and the placeholder icon instead.
            if ( contact.getCallType() != null && contact.getCallType().length() > 0 ) {
                holder.alphabetText.setText("");
                if ( (contact.getName().charAt(0) >= 'A' && contact.getName().charAt(0) <= 'Z') || (contact.getName().charAt(0) >= 'a' && contact.getName().charAt(0) <= 'z')) {
                    holder.alphabetText.setText((contact.getName().charAt(0) + "").toUpperCase());
                    holder.profileImage.setImageDrawable(null);
                } else {
                    holder.profileImage.setImageResource(R.drawable.ic_services_profile_placeholder);
                }

                if ( contact.getTimeAgo() != null && contact.getTimeAgo().length() > 0 ) {
                    // A time value such as "2 hours" is shown as ", 2 hours ago".
                    holder.hoursAgoText.setText(", "+ contact.getTimeAgo() + " ago");
                } else {
                    holder.hoursAgoText.setText("");
                }
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only the first phone number is checked and used.
                        String checkNumber = contact.getPhoneList().get(0);
                        // Anything shorter than ten characters is rejected with a toast before the
                        // format checks below.
                        if (checkNumber.length() < 10) {
                            DoorUtilities.getInstance().showToast(fragment.getResources().getString(R.string.invalid_phone_number), fragment.getContext());
                            return;
                        }

                        // A number made of "+91" plus ten digits, 13 characters in all, such as
                        // "+919876543210", is stored back as "9876543210". The contact handed to
                        // the listener, and any later tap on this row, then sees the ten-character
                        // form.
                        if (checkNumber.startsWith("+91") && checkNumber.length() == 13) {
                            String number = checkNumber.substring(3);
                            contact.getPhoneList().set(0, number);
                            if (itemClickListener != null) {
                                // getAdapterPosition is read at tap time, so it reflects removals
                                // made after this row was bound.
                                itemClickListener.onItemClick(contact, view, holder.getAdapterPosition());
                            }
                            Log.e("FamilyAddFromContact", "contains +91");
                            return;
                        } else if (checkNumber.startsWith("0") && checkNumber.length() == 11) {
                            String number = checkNumber.substring(1);

                            contact.getPhoneList().set(0, number);
                            Log.e("FamilyAddFromContact", "contains 0");
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(contact, view, holder.getAdapterPosition());
                            }

                            return;
                        } else if (checkNumber.length() == 10) {
                            Log.e("FamilyAddFromContact", "contains 10 char");
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(contact, view, holder.getAdapterPosition());
                            }
                            return;
                        } else {
                            DoorUtilities.getInstance().showToast(fragment.getResources().getString(R.string.invalid_phone_number), fragment.getContext());
                            return;
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }

                }
            });
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public ContactAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_admin_refer_contact, parent, false);
        ContactAdapter.ContactViewHolder viewHolder = new ContactAdapter.ContactViewHolder(view);
        return viewHolder;
    }

    public void setItemClickListener(ItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
