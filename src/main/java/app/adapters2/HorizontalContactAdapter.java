/*
 * Shows a horizontal list of contacts as round letter avatars with names; tapping a row toggles
 * that contact's selection, which is stored on the Contact objects. When the hosting fragment is
 * an InviteGuestTabFragment, each toggle is also passed to the InviteGuestActivity, and each bind
 * refreshes that fragment's button state and invite text.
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

import app.util.AppLog;
import app.util.DoorUtilities;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.InviteGuestActivity;
import com.app.nobrokerhood.fragments.InviteGuestTabFragment;
import com.app.nobrokerhood.fragments.SuperFragment;
import com.app.nobrokerhood.models.Contact;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class HorizontalContactAdapter extends RecyclerView.Adapter<HorizontalContactAdapter.ViewHolder> {

    private SuperFragment fragment;
    private List<Contact> contacts;

    public HorizontalContactAdapter(List<Contact> contacts,SuperFragment fragment) {
        this.contacts = contacts;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            final Contact contact = contacts.get(position);
            // A colour of 0 means none is assigned yet. A random entry from frequentVisitorColors
            // is picked once and stored on the contact, so the avatar keeps its colour across
            // rebinds.
            if (contact.getColor() == 0) {
                int[] colors = fragment.getResources().getIntArray(R.array.frequentVisitorColors);
                int color = colors[new Random().nextInt(colors.length)];
                contact.setColor(color);
            }

            holder.nameView.setText(contact.getName());

            // Guards charAt(0) against an empty name; such a row gets a plain round avatar
            // without a letter.
            if (contact.getName().length() > 0) {
                String val = String.valueOf(contact.getName().charAt(0));
                com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder().buildRound(val.toUpperCase(), contact.getColor());
                holder.imageView.setImageDrawable(drawable);
            } else {
                holder.imageView.setImageDrawable(com.amulyakhare.textdrawable.TextDrawable.builder().buildRound("", contact.getColor()));
            }

            // Each tap logs an analytics event, flips the selection and, on the invite tab, adds
            // or removes the contact in the activity. The full refresh then redraws the selected
            // look of every row.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contact.isSelected()) {
                        DoorUtilities.getInstance().logEventWithExtras("InviteGuest","FrequentVisitors-deselect",new HashMap<String, Object>());
                        contact.setSelected(false);
                        if (fragment != null && fragment instanceof InviteGuestTabFragment) {
                            ((InviteGuestActivity) fragment.getActivity()).removeContact(contact);
                        }
                    } else {
                        DoorUtilities.getInstance().logEventWithExtras("InviteGuest","FrequentVisitors-select",new HashMap<String, Object>());
                        contact.setSelected(true);
                        if (fragment != null && fragment instanceof InviteGuestTabFragment) {
                            ((InviteGuestActivity) fragment.getActivity()).addContact(contact);
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            // A selected contact's letter avatar is replaced by a plain green circle with no
            // letter, the selected marker is shown and the name turns green.
            if (contact.isSelected()) {
                holder.selectedImageView.setVisibility(View.VISIBLE);
                com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder().buildRound("", fragment.getResources().getColor(R.color.button_green));
                holder.imageView.setImageDrawable(drawable);
                holder.nameView.setTextColor(fragment.getResources().getColor(R.color.button_green));
            } else {
                holder.selectedImageView.setVisibility(View.GONE);
                holder.nameView.setTextColor(fragment.getResources().getColor(R.color.text_color));
            }

            // Runs on every bind, so the invite tab's button is enabled whenever any contact in
            // the list is selected, not only the row being bound.
            if (fragment != null && fragment instanceof InviteGuestTabFragment) {
                ((InviteGuestTabFragment) fragment).enableButton(hasSelected());
                ((InviteGuestTabFragment) fragment).updateInviteText();
            }
        }catch (Exception e)
        {
            // Errors are logged with the row position and swallowed, so the rest of the list keeps
            // drawing.
            Log.e("crahed position",""+position);
            AppLog.logException(e);
        }
    }

    @Override
    public HorizontalContactAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_contact_item, parent, false);
        return new HorizontalContactAdapter.ViewHolder(v);
    }

    /**
     * Scans the whole list and stops at the first selected contact; an empty list gives false.
     */
    private boolean hasSelected() {
        for (Contact contact : contacts) {
            if (contact.isSelected()) {
                Log.e("Alex", "toggleButton: true");
                return true;
            }
        }
        Log.e("Alex", "toggleButton: false");
        return false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public LinearLayout layout;
        public ImageView selectedImageView;

        public ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.name_text_view);
            imageView = (ImageView) view.findViewById(R.id.profile_image_view);
            layout = (LinearLayout) view.findViewById(R.id.linear_layout);
            selectedImageView = (ImageView) view.findViewById(R.id.selectedImageView);
        }
    }
}
