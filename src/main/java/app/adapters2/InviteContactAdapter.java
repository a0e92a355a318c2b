/*
 * Lists phone contacts or call-log entries for a host fragment and keeps selection state on each
 * Contact object. Contacts with no phone numbers are removed from the given list in place, both at
 * construction and in setContacts. A tap either hands the contact to FamilyAddFromContactFragment
 * or toggles its selection. A toggle is mirrored in InviteGuestActivity's list, in the selected
 * count of InviteContactFragment or CallLogFragment, and in the parent fragment's invite text.
 * Call-log rows also show a call-direction icon and a time-ago suffix.
 */
package app.adapters2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.InviteGuestActivity;
import com.app.nobrokerhood.fragments.CallLogFragment;
import com.app.nobrokerhood.fragments.FamilyAddFromContactFragment;
import com.app.nobrokerhood.fragments.InviteContactFragment;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppLog;
import app.util.DoorUtilities;

/**
 * Used to show Contacts from both the Call logs and SYNCED contacts
 */
public class InviteContactAdapter extends RecyclerView.Adapter<InviteContactAdapter.ContactViewHolder> {

    /**
     * The list is edited in place, so removals made here also change the caller's list.
     */
    private List<Contact> contacts;
    /**
     * Its concrete type picks the behaviour. FamilyAddFromContactFragment hides the checkboxes and
     * takes taps itself, while InviteContactFragment and CallLogFragment each keep a
     * selected-contact counter.
     */
    private SuperFragment fragment;

    public InviteContactAdapter(List<Contact> contacts, SuperFragment fragment) {
        this.contacts = contacts;
        this.fragment = fragment;
        removeContactsWithoutPhone();
    }

    private void removeContactsWithoutPhone() {
        // Matches are collected first and removed afterwards. Removing from contacts while the
        // for-each loop walks it would throw ConcurrentModificationException.
        List<Contact> itemToRemove = new ArrayList<>();
        for (Contact contact : contacts) {
            if (contact.getPhoneList() == null || contact.getPhoneList().size() <= 0) {
                itemToRemove.add(contact);
            }
        }
        if (itemToRemove.size() > 0) {
            for (Contact contact : itemToRemove) {
                contacts.remove(contact);
            }
        }
    }

    /**
     * Method to return total number of items to be shown in the List
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (contacts == null)
            return 0;
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, int position) {
        try {
            final Contact contact = contacts.get(position);

            holder.nameText.setText(contact.getName());
            // Only the first number is shown. After removeContactsWithoutPhone, any contact with a
            // non-null phone list has at least one entry.
            if (contact.getPhoneList() != null)
                holder.phoneText.setText(contact.getPhoneList().get(0));
            else {
                AppLog.error("InviteGuestAdapter", "removing the item");
                contacts.remove(contact);

                try {
                    this.notifyDataSetChanged();
                } catch (Exception ex) {
                    AppLog.logException(ex);
                }
            }
            // The letter circle shows the name's first character, or nothing when the name is
            // empty.
            holder.alphabetText.setText(contact.getName().isEmpty() ? "" : contact.getName().charAt(0) + "");
            if (contact.isSelected()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            if (fragment != null && fragment instanceof FamilyAddFromContactFragment) {
                holder.checkBox.setVisibility(View.GONE);
            }
            // A non-empty call type marks a call-log entry. Rows without one skip this block and
            // keep the name-initial text set just above.
            if (contact.getCallType() != null && contact.getCallType().length() > 0) {
                holder.callTypeImage.setVisibility(View.VISIBLE);
                holder.alphabetText.setText("");
                // Only the values outgoing, missed and incoming choose an icon.
                if (contact.getCallType().equals("outgoing")) {
                    holder.callTypeImage.setImageResource(R.drawable.ic_call_made_black_24dp);
                } else {
                    if (contact.getCallType().equals("missed")) {
                        holder.callTypeImage.setImageResource(R.drawable.ic_call_missed_black_24dp);
                    } else {
                        if (contact.getCallType().equals("incoming")) {
                            holder.callTypeImage.setImageResource(R.drawable.ic_call_received_black_24dp);
                        }
                    }
                }

                // Only ASCII letters count here. A name starting with 'k' shows "K" and no
                // picture. A name starting with '+' or an accented letter keeps the empty letter
                // set above and gets the placeholder thumbnail.
                if (!contact.getName().isEmpty() && (((contact.getName().charAt(0) >= 'A') && (contact.getName().charAt(0) <= 'Z')) || ((contact.getName().charAt(0) >= 'a') && (contact.getName().charAt(0) <= 'z')))) {
                    //If contact start name from alphabet
                    holder.alphabetText.setText((contact.getName().charAt(0) + "").toUpperCase());
                    holder.profileImage.setImageDrawable(null);
                } else {
                    //If contact start name from special character set default thumbnail
                    holder.profileImage.setImageResource(R.drawable.ic_services_profile_placeholder);
                }

                if (contact.getTimeAgo() != null && contact.getTimeAgo().length() > 0) {
                    // A time-ago of "5 mins" is shown as ", 5 mins ago", with a leading comma.
                    holder.timeAgoText.setText(", " + contact.getTimeAgo() + " ago");
                } else {
                    holder.timeAgoText.setText("");
                }
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The check counts every character of the first number. Anything shorter
                        // than 10 characters gets a toast and stops before any selection change:
                        // "98765" stops here, "+919876543210" passes.
                        if (contact.getPhoneList().get(0).length() < 10) {
                            DoorUtilities.getInstance().showToast(fragment.getResources().getString(R.string.invalid_phone_number), fragment.getContext());
                            return;
                        }
                        // The family picker does not use selection. It receives the contact and
                        // returns before any toggle.
                        if (fragment != null && fragment instanceof FamilyAddFromContactFragment) {

                            ((FamilyAddFromContactFragment) fragment).itemClicked(contact);
                            return;
                        }

                        // In a toggle, the checkbox, the contact flag, the activity's list and the
                        // fragment counter change together so they stay in step. Deselecting takes
                        // 1 off the counter and selecting adds 1.
                        if (contact.isSelected()) {
                            holder.checkBox.setChecked(false);
                            contact.setSelected(false);
                            if (fragment != null && fragment.getActivity() != null && fragment.getActivity() instanceof InviteGuestActivity)
                                ((InviteGuestActivity) fragment.getActivity()).removeContact(contact);
                            if (fragment instanceof InviteContactFragment) {
                                ((InviteContactFragment) fragment).setTotalSelectedContact(((InviteContactFragment) fragment).getTotalSelectedContact() - 1);
                                ((InviteContactFragment) fragment).parentFragment.updateInviteText();
                            } else {
                                if (fragment instanceof CallLogFragment) {
                                    ((CallLogFragment) fragment).setTotalSelectedContact(((CallLogFragment) fragment).getTotalSelectedContact() - 1);
                                    ((CallLogFragment) fragment).parentFragment.updateInviteText();
                                }
                            }
                        } else {
                            holder.checkBox.setChecked(true);
                            contact.setSelected(true);

                            if (fragment != null && fragment.getActivity() != null && fragment.getActivity() instanceof InviteGuestActivity)
                                ((InviteGuestActivity) fragment.getActivity()).addContact(contact);
                            if (fragment instanceof InviteContactFragment) {

                                DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "SelectGuest-contact", new HashMap<String, Object>());

                                ((InviteContactFragment) fragment).setTotalSelectedContact(((InviteContactFragment) fragment).getTotalSelectedContact() + 1);
                                ((InviteContactFragment) fragment).parentFragment.updateInviteText();
                            } else {
                                if (fragment instanceof CallLogFragment) {

                                    DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "SelectGuest-callLogs", new HashMap<String, Object>());

                                    ((CallLogFragment) fragment).setTotalSelectedContact(((CallLogFragment) fragment).getTotalSelectedContact() + 1);
                                    ((CallLogFragment) fragment).parentFragment.updateInviteText();

                                    // A name made only of digits and '+', such as "+919876543210",
                                    // is a bare number, so the fragment opens its name dialog for
                                    // this contact.
                                    if (contact.getName().matches("[+0-9]+")) {
                                        ((CallLogFragment) fragment).openNameDialog(contact);
                                        DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "SelectGuest-callLogs-withoutName", new HashMap<String, Object>());
                                    } else {
                                        DoorUtilities.getInstance().logEventWithExtras("InviteGuest", "SelectGuest-callLogs-withoutName", new HashMap<String, Object>());
                                    }
                                }
                            }
                        }
                        // Rebinds every row so the checkbox states match the contact flags after
                        // the toggle.
                        notifyDataSetChanged();
                    } catch (Exception ex) {
                        AppLog.logException(ex);
                    }

                }
            });
        } catch (Exception ex) {
            AppLog.logException(ex);
        }

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_contact_item, parent, false);
        return new ContactViewHolder(itemView);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, phoneText, timeAgoText, alphabetText;
        public ImageView profileImage, selectedImage, callTypeImage;
        public LinearLayout container;
        public CheckBox checkBox;

        public ContactViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name_text_view);
            phoneText = itemView.findViewById(R.id.phone_number_text_view);
            profileImage = itemView.findViewById(R.id.profile_image_view);
            container = itemView.findViewById(R.id.linear_layout);
            selectedImage = itemView.findViewById(R.id.selectedImageView);
            checkBox = itemView.findViewById(R.id.checkBox);
            alphabetText = itemView.findViewById(R.id.alphabetTextView);
            callTypeImage = itemView.findViewById(R.id.callTypeImageView);
            timeAgoText = itemView.findViewById(R.id.hoursAgoTextView);
        }
    }

    /**
     * Replaces the list reference and prunes it in place. No notify call is made here, so callers
     * must refresh the view.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        removeContactsWithoutPhone();
    }
}
