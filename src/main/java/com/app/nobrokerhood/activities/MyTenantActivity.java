/*
 * Lists the tenants passed in the launching Intent under "bundleListModel", sets the header title
 * and closes the screen on back. onCreate reads the extra first so that setupTenantsList builds
 * the TenantAdapter over the received list; without the extra, the initial empty list is shown.
 */
package com.app.nobrokerhood.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.MyTenantModel;

import java.util.ArrayList;
import java.util.List;

import app.adapters2.TenantAdapter;

public class MyTenantActivity extends PromotionCardActivity {

    private TenantAdapter tenantAdapter;
    private RecyclerView tenantsRecycler;
    private List<MyTenantModel> tenants = new ArrayList<>();
    private void readTenantsFromIntent(){
        Intent intent = getIntent();
        if (intent!=null && intent.hasExtra("bundleListModel")){
            // Replaces the default empty list; the extra must be a serialized List of
            // MyTenantModel, since the cast is unchecked.
            tenants = (List<MyTenantModel>) intent.getSerializableExtra("bundleListModel");
        }
    }

    private void setupTenantsList(){
        tenantsRecycler = findViewById(R.id.tenantsRecyclerView);
        tenantAdapter = new TenantAdapter(tenants);
        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(getApplicationContext());
        tenantsRecycler.setLayoutManager(layoutmanager);
        tenantsRecycler.setItemAnimator(new DefaultItemAnimator());
        tenantsRecycler.setAdapter(tenantAdapter);
    }

    @Override
    public String getActivityName() {
        return "MyTenantActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_my_tenant;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the tenants field is reassigned rather than filled, so building the
        // adapter first would bind it to the empty default list.
        readTenantsFromIntent();
        setupTenantsList();

        TextView view = findViewById(R.id.add_container_layout).findViewById(R.id.textViewTitle);
        view.setText("My Tenants");

        findViewById(R.id.add_container_layout).findViewById(R.id.back_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
