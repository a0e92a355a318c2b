/*
 * Lists the guests picked for an invite by name, each with a remove button. Every remove tap logs
 * an event and, when removable is true, updates the hosting fragment. For an
 * InviteByNumberFragment, the activity also drops the contact and the counters and texts are
 * refreshed. An InviteGuestFragment handles the deselection itself, and for any other fragment the
 * contact is removed from this adapter's list directly.
 */
package app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.InviteGuestActivity;
import com.app.nobrokerhood.fragments.InviteByNumberFragment;
import com.app.nobrokerhood.fragments.InviteGuestFragment;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.Contact;

import app.util.DoorUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectedGuestAdapter extends RecyclerView.Adapter<SelectedGuestAdapter.ViewHolder>
{
    public boolean selectable = false;
    /**
     * When false, remove taps are still logged but change nothing.
     */
    public boolean removable = true;
    private List<Contact> contacts;
    private SuperFragment fragment;

    public SelectedGuestAdapter(List<Contact> contacts, SuperFragment fragment)
    {
        this.contacts = contacts;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Contact contact = contacts.get(position);
        holder.nameView.setText(contact.getName());
        holder.removeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                DoorUtilities.getInstance().logEventWithExtras("InviteGuest","RemoveGuest",new HashMap<String, Object>());
                if(removable) {
                    // On the invite-by-number screen, the activity's contact list, the selected
                    // count, the tab text and the parent's invite text are all kept in step with
                    // this removal.
                    if (fragment instanceof InviteByNumberFragment){
                        if (fragment != null && fragment.getActivity() != null && fragment.getActivity() instanceof InviteGuestActivity) {
                            ((InviteGuestActivity) fragment.getActivity()).removeContact(contact);
                        }
                        ((InviteByNumberFragment) fragment).totalSelectedContact--;
                        ((InviteByNumberFragment) fragment).updateTabText();
                        ((InviteByNumberFragment) fragment).parentFragment.updateInviteText();
                    }

                    // For InviteGuestFragment the removal is left to its contactDeselected. For
                    // every other fragment, the contact is removed from this list and the rows are
                    // redrawn.
                    if(fragment instanceof InviteGuestFragment) {
                        ((InviteGuestFragment) fragment).contactDeselected(contact);
                    } else {
                        contacts.remove(contact);
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public SelectedGuestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_guest_adapter_item,parent,false);
        return new SelectedGuestAdapter.ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameView;
        public ImageView removeButton;
        public Context context;

        public ViewHolder(View view)
        {
            super(view);

            context = view.getContext();

            nameView = (TextView) view.findViewById(R.id.nameTextView);
            removeButton = (ImageView) view.findViewById(R.id.remove_button);
        }
    }

    /**
     * Swaps the backing list without notifying the adapter; the new contacts appear once the
     * caller refreshes it.
     */
    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }
}
