/*
 * Lists the contacts returned by Contact.getAll when the view is created, and passes the first
 * phone number and the name of a tapped contact to a registered ContactSelectedListener.
 * onViewCreated binds the RecyclerView before getContacts builds the adapter, because getContacts
 * uses that view.
 */
package com.app.nobrokerhood.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Contact;

import java.util.ArrayList;
import java.util.List;

import app.adapters2.ContactAdapter;
import app.util.AppLog;
import app.util.DoorUtilities;
import app.util.ItemClickListener;

public class ShowContactFragment extends SuperFragment implements ItemClickListener<Object> {

    private RecyclerView recyclerView;
    private List<Contact> contactList = new ArrayList<>();
    private Contact contact;
    private ContactAdapter adapter;
    private ContactSelectedListener contactSelectedListener;

    public void setContactSelectedListener(ContactSelectedListener contactSelectedListener) {
        this.contactSelectedListener = contactSelectedListener;
    }

    /**
     * Builds the adapter around the loaded list. A null or empty list shows a toast instead, and
     * any exception is only logged, leaving the list as it was.
     */
    private void getContacts() {
        try {
            contactList = contact.getAll();
            initRecyclerView();
            recyclerView.setVisibility(View.VISIBLE);


            if (contactList != null && contactList.size() != 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                DoorUtilities.getInstance().showToast("No Contacts Visible", getActivity());
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView
                .setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // No adapter is set when getAll returned null.
        if (contactList != null) {
            adapter = new ContactAdapter(contactList, ShowContactFragment.this);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_contact, container, false);

        return view;
    }

    @Override
    public String getFragmentName() {
        return "ShowContactFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, since getContacts configures the RecyclerView it binds.
        initView(view);
        contact = new Contact(getActivity());
        getContacts();
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.contactListRecyclerView);
    }

    /**
     * Only the first number is passed on. Contacts with no numbers, and all taps while no listener
     * is set, are ignored.
     */
    @Override
    public void onItemClick(Object item, View view, int position) {
        if (contactSelectedListener != null) {
            Contact contact = (Contact) item;
            if (contact != null && contact.getPhoneList() != null && contact.getPhoneList().size() > 0) {
                contactSelectedListener.onContactSelected(contact.getPhoneList().get(0), contact.getName());
            }

        }
    }

    /**
     * Receives the chosen phone number and the contact's name.
     */
    public interface ContactSelectedListener {
        void onContactSelected(String number, String name);
    }

}
