/*
 * Collects a tenant's name, email and ten-digit mobile number and posts them, with the apartment
 * id from the launching intent, to the owner tenant-add endpoint. onCreate binds the views, reads
 * the apartment extra, fills a family-size spinner and a list seeded with one entry, and routes
 * clicks to onClick. The assign button runs validateForm, which flags each bad field, attaches a
 * watcher that rechecks it while typing, and stops before addTenant when a field was flagged. The
 * contacts icon asks PermissionRunner for READ_CONTACTS and opens a phone picker. onActivityResult
 * writes the cleaned picked number into the mobile field.
 */
package com.app.nobrokerhood.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.PromotionCardActivity;
import com.app.nobrokerhood.models.ResidentApartment;
import com.app.nobrokerhood.models.Response;
import com.google.android.material.textfield.TextInputLayout;

import network.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.ApiUrls;
import app.util.ApiRequest;
import app.util.AppLog;
import app.util.DoorUtilities;

import app.adapters2.VehicleListAdapter;

import helpers.PermissionRunner;
import helpers.PermissionCallback;

/**
 * Acts as the click listener for the assign button, the contacts icon and the add-more text, and
 * onClick tells them apart by view id.
 */
public class AssignTenantActivity extends PromotionCardActivity implements View.OnClickListener {
    Spinner familySpinner;
    private PermissionRunner permissionHelper;
    private Button assignButton, addMoreButton;
    private RecyclerView tenantRecyclerView;
    private VehicleListAdapter tenantAdapter;
    private ImageView contactsImage;
    private TextView addMoreText;
    private TextInputLayout mobileLayout, emailLayout, nameLayout;
    /**
     * Backing list shared with tenantAdapter: onCreate seeds it with one entry, and add-more grows
     * it to at most three.
     */
    private List<String> familyMembers = new ArrayList<>();
    private EditText emailField, nameField, mobileField;
    /**
     * Shared by validateForm and all three field watchers, so it holds the result of whichever
     * check ran last, not of every field together. It starts false.
     */
    boolean valid = false;

    /**
     * Sends the trimmed form values plus the apartment id. On success the listener only logs. On
     * failure it shows a toast. The screen stays open in both cases.
     */
    private void addTenant() {
        ResponseListener<Response> responseListener = new ResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                AppLog.error("Robin", "onSuccess: ");
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(AssignTenantActivity.this, "Could not add tenant, please try again", Toast.LENGTH_SHORT).show();
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", mobileField.getText().toString().trim());
        params.put("email", emailField.getText().toString().trim());
        params.put("name", nameField.getText().toString().trim());
        // Needs the APARTMENT extra read in onCreate; if it was absent, apartment is null and this
        // line throws.
        params.put("apartmentId", apartment.getApartment().getId());
        ApiRequest apiRequest = new ApiRequest(ApiUrls.baseUrl + "api/v1/secured/owner/tenant/add", params, Request.Method.POST, responseListener, Response.class);
        apiRequest.execute();
    }

    /**
     * Holds the last field validateForm flagged, so mobile wins over email and email over name. It
     * keeps its value across taps.
     */
    View focusTarget = null;
    private ResidentApartment apartment;

    /**
     * Each call adds another watcher to the email field. After every edit the watcher shows the
     * empty-email error, clears the error and sets valid to true on a pattern match, or otherwise
     * shows the invalid-email error.
     */
    private void watchEmailField() {
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
                    valid = false;
                    emailLayout.setErrorEnabled(true);
                    emailLayout.setError(getString(R.string.enter_your_email));
                } else {
                    if (Patterns.EMAIL_ADDRESS.matcher(emailField.getText()
                            .toString()).matches()) {
                        valid = true;
                        emailLayout.setErrorEnabled(false);
                    } else {
                        valid = false;
                        emailLayout.setErrorEnabled(true);
                        emailLayout.setError(getString(R.string.invalid_email));
                    }
                }

            }
        });
    }

    /**
     * Runs the checks in this order: name, email empty, email pattern, mobile empty, mobile
     * length. Each failure sets valid to false, shows an error, records focusTarget and starts
     * live rechecking. Example: with a name, email "abc" and mobile "98765", the email pattern and
     * mobile length checks fail, focusTarget ends at mobileField, and focus moves there.
     */
    private void validateForm() {
        if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
            focusTarget = nameField;
            valid = false;
            nameLayout.setErrorEnabled(true);
            // The hint text depends on DoorUtilities visitor mode, and the watcher below repeats
            // the same choice.
            nameLayout.setError(getString(DoorUtilities.isVisitorMode() ? R.string.enter_visitor_name : R.string.enter_your_name));

            nameField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
                        nameLayout.setErrorEnabled(true);
                        nameLayout.setError(getString(DoorUtilities.isVisitorMode() ? R.string.enter_visitor_name : R.string.enter_your_name));
                        valid = false;
                    } else {
                        nameLayout.setErrorEnabled(false);
                        valid = true;
                    }
                }
            });
        }
        // An empty email also fails the pattern check below, so its message is replaced by the
        // invalid-email one and a second watcher is attached.
        if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
            focusTarget = emailField;
            valid = false;
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.enter_your_email));
            watchEmailField();


        }
        if (!Patterns.EMAIL_ADDRESS.matcher(emailField.getText()
                .toString()).matches()) {
            focusTarget = emailField;
            valid = false;
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.invalid_email));
            watchEmailField();

        }
        // An empty mobile has length 0, so the length check below also runs and attaches a second
        // watcher with the same message.
        if (TextUtils.isEmpty(mobileField.getText().toString().trim())) {
            focusTarget = mobileField;
            valid = false;
            mobileLayout.setError(getString(R.string.please_enter_10_digit_phone_number));
            watchMobileField();


        }
        // After trimming, the number must be exactly 10 characters. "98765 43210" with an inner
        // space is 11 and fails.
        if (mobileField.getText().toString().trim().length() < 10 || mobileField.getText().toString().trim().length() > 10) {
            focusTarget = mobileField;
            valid = false;
            mobileLayout.setError(getString(R.string.please_enter_10_digit_phone_number));
            watchMobileField();


        }
        // Returns only when valid is false and some field was flagged. On a first tap with all
        // fields correct, valid is still false from its initial value but focusTarget is null, so
        // the code falls through and submits.
        if (!valid) {
            if (focusTarget != null) {
                focusTarget.requestFocus();
                return;
            }
        }
        // Removes focus from the last flagged field before sending.
        if (focusTarget != null) {
            focusTarget.clearFocus();
        }
        addTenant();


    }

    /**
     * Attaches a new watcher per call. An empty or non-10-character trimmed number shows the phone
     * error and clears valid. Exactly 10 characters clears the error and sets valid to true.
     */
    private void watchMobileField() {
        mobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                if (TextUtils.isEmpty(mobileField.getText().toString().trim())) {
                    valid = false;
                    mobileLayout.setErrorEnabled(true);
                    mobileLayout.setError(getString(R.string.please_enter_10_digit_phone_number));
                } else {
                    if (mobileField.getText().toString().trim().length() < 10 || mobileField.getText().toString().trim().length() > 10) {
                        valid = false;
                        mobileLayout.setErrorEnabled(true);
                        mobileLayout.setError(getString(R.string.please_enter_10_digit_phone_number));

                    } else {
                        mobileLayout.setErrorEnabled(false);
                        valid = true;
                    }
                }
            }

        });
    }


    @Override
    public String getActivityName() {
        return "AssignTenantActivity";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_assign_tenant;
    }

    /**
     * Handles the contact picker started with request code 1995 in doTaskAfterPermission. On
     * RESULT_OK it expects a data URI and reads the first row of the returned cursor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1995) {
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                String[] projection = {CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.DISPLAY_NAME};
                Cursor c = getContentResolver().query(contactData, projection, null, null, null);
                c.moveToFirst();

                int columnNumber = c.getColumnIndex(CommonDataKinds.Phone.NUMBER);
                String number = c.getString(columnNumber);

                int columnName = c.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME);
                c.getString(columnName);
                c.close();
                // Strip spaces, the +91 country code and dashes from the picked number
                String num = number.replace(" ", "").replace("+91", "").replace("-", "");
                // Example: "+91 98765-43210" loses its spaces to become "+9198765-43210", then
                // loses "+91" to become "98765-43210", then loses the dash to become "9876543210".
                // That passes the ten-digit check.
                mobileField.setText(String.valueOf(num));
            }
        }
    }

    /**
     * The contacts branch opens nothing directly. The picker opens only from the permission
     * callback.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonAssignTenant:
                validateForm();
                break;
            case R.id.imageViewContacts:
                permissionHelper.requestPermission(Manifest.permission.READ_CONTACTS);
                break;
            case R.id.textViewAddMore:
                // Only sizes 1 and 2 add an entry, so the list stops at three. The inserted
                // position is the new last index, for example 1 after growing from one entry to
                // two.
                switch (familyMembers.size()) {
                    case 1:
                        familyMembers.add("Two");
                        tenantAdapter.notifyItemInserted(familyMembers.size() - 1);
                        break;
                    case 2:
                        familyMembers.add("Three");
                        tenantAdapter.notifyItemInserted(familyMembers.size() - 1);
                        break;
                }
                break;
        }
    }


    /**
     * All setup runs inside one try block, so any exception is logged and the remaining steps are
     * skipped. The apartment name is set last, so a missing extra fails only after every listener
     * is wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            View v = findViewById(R.id.include_layout);
            TextView textViewTitle = v.findViewById(R.id.photo_header_label);
            textViewTitle.setText("Assign Tenant");
            v.findViewById(R.id.ivPhotoBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The apartment arrives as a parcelable under the APARTMENT key, and addTenant reads
            // its id.
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra("APARTMENT")) {
                    apartment = intent.getParcelableExtra("APARTMENT");
                }
            }
            familySpinner = findViewById(R.id.familySpinner);
            addMoreButton = findViewById(R.id.buttonAddMore);
            assignButton = findViewById(R.id.buttonAssignTenant);
            tenantRecyclerView = findViewById(R.id.recyclerViewTenant);
            contactsImage = findViewById(R.id.imageViewContacts);
            emailField = findViewById(R.id.editTextEmail);
            nameField = findViewById(R.id.editTextName);
            mobileField = findViewById(R.id.editTextMobile);
            nameLayout = findViewById(R.id.nameWrapper);
            emailLayout = findViewById(R.id.emailWrapper);
            mobileLayout = findViewById(R.id.mobileWrapper);
            addMoreText = findViewById(R.id.textViewAddMore);
            List<String> items = new ArrayList<>();
            items.add("Family of 1");
            items.add("Family of 2");
            items.add("Family of 3");
            items.add("Family of 4 and more");
            FamilySpinnerAdapter spinnerAdapter = new FamilySpinnerAdapter(items, this);
            familySpinner.setAdapter(spinnerAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            tenantRecyclerView.setLayoutManager(linearLayoutManager);
            tenantRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // Seeds the list with one entry so the add-more switch starts at size 1.
            familyMembers.add("One");
            tenantAdapter = new VehicleListAdapter(this, familyMembers);
            tenantRecyclerView.setAdapter(tenantAdapter);
            addMoreText.setOnClickListener(this);

            contactsImage.setOnClickListener(this);
            assignButton.setOnClickListener(this);
            // Once the permission is available, the callback starts the picker. Its result comes
            // back to onActivityResult under request code 1995.
            permissionHelper = new PermissionRunner(this, new PermissionCallback() {
                @Override
                public void doTaskAfterPermission() {
                    // Open the contact picker limited to phone numbers
                    Uri uri = Uri.parse("content://contacts");
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    // Limiting the type to phone entries makes the returned URI point at a phone
                    // row, which is why onActivityResult can query the NUMBER and DISPLAY_NAME
                    // columns.
                    intent.setType(CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 1995);
                }
            });
            findViewById(R.id.ivPhotoBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ((TextView) findViewById(R.id.autoText)).setText(apartment.getApartment().getName());
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Passes permission results on to PermissionRunner so it can react to the user's grant or
     * denial of READ_CONTACTS.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Spinner adapter over the list it is given, holding that list rather than a copy. It inflates
     * separate layouts for the collapsed view and the drop-down rows and reuses a recycled view
     * when one is passed in.
     */
    public class FamilySpinnerAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<>();
        private Context context;

        public FamilySpinnerAdapter(List<String> items, Context context) {
            this.items = items;
            this.context = context;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so rows can be told apart only by position.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflated with a null parent, so layout parameters from the root element of the
                // row layout are not applied.
                view = LayoutInflater.from(context).inflate(R.layout.apartment_spinner_view_layout, null);
            }
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(items.get(i));
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View apartmentView = convertView;
            if (apartmentView == null) {
                // The drop-down rows use their own layout but the same TextView id, so the binding
                // matches getView.
                apartmentView = LayoutInflater.from(context).inflate(R.layout.apartment_spinner_drop_down_view_layout, null);
            }
            TextView textView = apartmentView.findViewById(R.id.textView);
            textView.setText(items.get(position));
            return apartmentView;
        }
    }
}
