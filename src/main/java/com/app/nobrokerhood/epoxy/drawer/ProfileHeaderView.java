package com.app.nobrokerhood.epoxy.drawer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.User;

/**
 * The profile header of the side drawer, drawn in the drawer header layout: it shows the user's
 * name (the person's name, or the user name when the person has none).
 */
public abstract class ProfileHeaderView extends EpoxyModelWithHolder<ProfileHeaderView.VH> {

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public void bind(@NonNull VH holder) {
        super.bind(holder);
        String name = null;
        if (user != null) {
            name = user.getPerson() != null ? user.getPerson().getName() : null;
            if (name == null || name.isEmpty()) {
                name = user.getUsername();
            }
        }
        holder.nameText.setText(name);
    }

    /** Holds the name view of the header layout. */
    public static class VH extends EpoxyHolder {
        TextView nameText;

        @Override
        protected void bindView(@NonNull View itemView) {
            nameText = itemView.findViewById(R.id.nameTextView);
        }
    }
}
