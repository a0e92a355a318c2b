/*
 * Shows a tenant list in which each Contact element becomes a tenant row and any other element an
 * add-tenants row; getItemViewType chooses the layout by that instanceof test, and
 * onBindViewHolder dispatches on the same view type. Tenant rows offer remove, call, chat and
 * camera actions that reach the TenantListFragment through the shared Helper, and the add row
 * calls helper.loadView. Click handlers capture the position from bind time, so the fragment's
 * delete receives the position the row had when it was last bound. The caller's list is used
 * directly and read at both bind and click time.
 */
package app.adapters2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DoorUtilities;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.fragments.TenantListFragment;
import com.app.nobrokerhood.models.Contact;
import com.app.nobrokerhood.models.Helper;

import java.util.ArrayList;
import java.util.List;

public class TenantListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List tenants;
    private Helper helper;
    /**
     * View type ids returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; the two values must stay distinct.
     */
    final int VIEW_TYPE_CONTACT = 0;
    final int VIEW_TYPE_ADD = 1;

    public TenantListAdapter(List tenants,Helper helper) {
        this.tenants = new ArrayList<>();
        this.tenants = tenants;
        this.helper = helper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // A viewType matching neither case would leave this null, but getItemViewType only returns
        // these two values.
        RecyclerView.ViewHolder viewHolder = null;

        View itemView ;
        switch(viewType) {

            case VIEW_TYPE_CONTACT:
                itemView = inflater.inflate(R.layout.tenant_list_item_layout, parent, false);
                viewHolder = new TenantViewHolder(itemView);
                break;

            case VIEW_TYPE_ADD:
                itemView = inflater.inflate(R.layout.add_new_item, parent, false);
                viewHolder = new AddTenantViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        switch (viewHolder.getItemViewType()) {

            case VIEW_TYPE_CONTACT:
                bindTenantView((TenantViewHolder) viewHolder,position);
                break;
            case VIEW_TYPE_ADD:
                bindAddView((AddTenantViewHolder) viewHolder,position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return tenants.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a list of [Contact, Contact, any other object] gives view types 0, 0, 1, so the
        // last row is the add row.
        if(tenants.get(position) instanceof Contact){
            return VIEW_TYPE_CONTACT;
        } else {
            return VIEW_TYPE_ADD;
        }
    }

    /**
     * The position is not used; every add row shows the same fixed text, and a tap hands control
     * to helper.loadView.
     */
    private void bindAddView(AddTenantViewHolder viewHolder,int position){
        viewHolder.addTextView.setText("Add Tenants To Flat");
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.loadView();
            }
        });
    }

    private void bindTenantView(TenantViewHolder viewHolder , final int position){

        // Only the contact's first phone is shown, with a country code added by DoorUtilities, so
        // each Contact needs at least one phone number.
        if(tenants.get(position) instanceof Contact) {
            viewHolder.nameText.setText(((Contact) tenants.get(position)).getName());
            viewHolder.numberText.setText(DoorUtilities.getInstance().addCountryCode(((Contact) tenants.get(position)).getPhoneList().get(0)));
        }
        // The family label gets a rounded background in the tenant colour, built from the context
        // the holder kept.
        viewHolder.familyText.setBackgroundDrawable(DoorUtilities.getInstance().createRoundedDrawable(viewHolder.context, R.color.tenant));
        // Delete asks the fragment to remove the tenant at the bound position, passing the
        // contact's getTimeAgo value; the helper's fragment must be a TenantListFragment for the
        // cast to succeed.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TenantListFragment)helper.getFragmentInstance()).deleteTenant(position , ((Contact) tenants.get(position)).getTimeAgo());
            }
        });
        // The call button is hidden, yet it still gets a listener that would dial the contact's
        // first phone number through helper.doCall.
        viewHolder.callButton.setVisibility(View.GONE);
        viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tenants.get(position) instanceof Contact)
                    helper.doCall(((Contact) tenants.get(position)).getPhoneList().get(0));
            }
        });

        // removeIcon is wired only when the layout contains it; its handler checks that the
        // element at the bound position is a non-null Contact before asking the fragment to delete
        // it.
        if(viewHolder.removeIcon != null){
            viewHolder.removeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper helper = TenantListAdapter.this.helper;
                    Log.e("tag","tag");
                    if(tenants ==null || tenants.get(position) == null ||
                            !(tenants.get(position) instanceof Contact)){
                        return;
                    }
                    ((TenantListFragment)helper.getFragmentInstance()).
                            deleteTenant(position, ((Contact) tenants.
                                    get(position)).getTimeAgo());
                }
            });
        }

        // The buttons row is hidden whenever the layout contains it.
        if(viewHolder.buttonsLayout!=null) {
            viewHolder.buttonsLayout.setVisibility(View.GONE);

        }

        // Opens a WhatsApp chat with a fixed number
        viewHolder.whatsappIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat app's package is checked first through
                // DoorUtilities.isPackageInstalled2; when it is missing, a toast is shown instead
                // of starting the intent.
                if(DoorUtilities.isPackageInstalled2(helper.getActivityInstance(),"com.whatsapp")) {
                    Intent sendIntent = new Intent(Intent.ACTION_MAIN);
                    // The intent names the app's conversation component directly, passes the chat
                    // id as the jid extra and adds a prefilled text.
                    sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                    sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators("910000000000") + "@s.whatsapp.net");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "hello");
                    viewHolder.whatsappIcon.getContext().startActivity(sendIntent);
                } else {
                    DoorUtilities.getInstance().showToast("Whatsapp in not installed.",viewHolder.whatsappIcon.getContext());
                }
            }
        });

        // The camera icon opens the fragment's image selection dialog; no row data is passed along
        // with it.
        viewHolder.cameraIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TenantListFragment fragment = (TenantListFragment)helper.getFragmentInstance();
                fragment.selectImageDialog();
            }
        });
    }

    /**
     * Looks up every view of a tenant row once and keeps the row's context for building the
     * rounded family-label background.
     */
    public class TenantViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private Button deleteButton;
        private Button callButton;
        private TextView nameText;
        private TextView numberText;
        private ImageView whatsappIcon;
        private ImageView cameraIcon;
        private TextView familyText;
        private RelativeLayout buttonsLayout;
        private ImageView removeIcon;


        public TenantViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            callButton = (Button) itemView.findViewById(R.id.callButton);
            deleteButton = (Button) itemView.findViewById(R.id.buttonDelete);
            nameText = (TextView) itemView.findViewById(R.id.nameTextView);
            numberText = (TextView) itemView.findViewById(R.id.numberTextView);
            callButton = (Button) itemView.findViewById(R.id.callButton);
            whatsappIcon = (ImageView) itemView.findViewById(R.id.imageViewWhatsapp);
            cameraIcon = (ImageView) itemView.findViewById(R.id.imageViewCamera);
            familyText = (TextView) itemView.findViewById(R.id.familyTextView);
            buttonsLayout = (RelativeLayout) itemView.findViewById(R.id.buttonsRelativeLayout);
            removeIcon = (ImageView) itemView.findViewById(R.id.imageViewRemove);

        }

    }

    /**
     * Keeps the whole item view as the click target, together with its label.
     */
    public class AddTenantViewHolder extends RecyclerView.ViewHolder{

        private Context context;
        private View view;
        private TextView addTextView;

        public AddTenantViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            view = itemView;
            addTextView = (TextView) itemView.findViewById(R.id.add_text_view);
        }
    }
}
