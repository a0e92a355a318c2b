/*
 * Binds messages to notification rows that show a title, a body, how long ago the message arrived,
 * an icon and an optional call button. The phoneNumber field is shared by all rows: each bind and
 * each tap on a call button stores that row's number, and callPhone dials whatever number is
 * stored at that moment. A tap first checks the call permission; without it, a stored preference
 * picks between a dialog for a permission already refused and a dialog that asks for it and
 * carries a task that runs callPhone. Every bind runs inside one try block, so an error on a row
 * is logged and the row is left partly filled.
 */
package app.adapters2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.activities.BaseActivity5;
import com.app.nobrokerhood.fragments.PermissionDialogFragment;
import com.app.nobrokerhood.models.MessageListModel;
import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.AppLog;
import app.util.DoorUtilities;

import prefs.PrefsManager;
import com.bumptech.glide.request.RequestOptions;
import listeners.PermissionTask;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private final String TAG = NotificationAdapter.class.getSimpleName();
    private List<MessageListModel.Message> messages;
    private Context context;
    /**
     * The number that callPhone dials; it is overwritten by the last bound row and again by each
     * call tap.
     */
    private String phoneNumber;

    public NotificationAdapter(List list, Context context) {
        this.messages = list;
        this.context = context;
    }

    /**
     * Turns the time from millis to now into one unit. The thresholds are checked in order: up to
     * 60 seconds shows seconds, then up to 59 minutes shows minutes, then up to 24 hours shows
     * hours, and anything longer shows whole days. For example, 90 seconds gives "1 min", 24 hours
     * 30 minutes gives "24 hrs" and 25 hours gives "1 days". A time in the future gives a negative
     * count of seconds.
     */
    private String timeAgo(long millis) {
        Date a = new Date(Long.valueOf(millis));
        Date b = new Date();
        long seconds=TimeUnit.MILLISECONDS.toSeconds(b.getTime()-a.getTime());
        long minit=TimeUnit.MILLISECONDS.toMinutes(b.getTime()-a.getTime());
        long hour=TimeUnit.MILLISECONDS.toHours(b.getTime()-a.getTime());
        long day=TimeUnit.MILLISECONDS.toDays(b.getTime()-a.getTime());
        if (seconds<=60L){
            return seconds + " sec";
        }
        if (minit<=59L){
            return minit + " min";
        }
        if (hour<=24L){
            return  hour + " hrs";
        }else{
            return  day + " days";
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void callPhone() {
        // callPhone checks the permission itself as well and asks for it with request code 2204
        // when it is missing, so it works both from a tap and from the dialog's task.
        if (DoorUtilities.getInstance().isCallPermissionMissing((BaseActivity5) context)) {
            DoorUtilities.getInstance().requestCallPermission((BaseActivity5) context, 2204);
        } else {
            try {
                DoorUtilities.dialNumberFromActivity(phoneNumber, (BaseActivity5) context);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        try {
            MessageListModel.Message message = messages.get(position);
            // Missing content or a missing title falls back to "--".
            if (message.getContent() != null && message.getContent().getTitle() != null) {
                holder.titleText.setText(message.getContent().getTitle());
            } else {
                holder.titleText.setText("--");
            }
            // The body uses the big message when it is non-empty, then the small message with
            // every Â removed, and otherwise "--".
            if (message.getContent() != null && !TextUtils.isEmpty(message.getContent().getBig_message())) {
                holder.messageText.setText(message.getContent().getBig_message());
            } else {
                if (message.getContent() != null && message.getContent().getSmall_message() != null && message.getContent().getSmall_message().length() > 0) {
                    holder.messageText.setText(message.getContent().getSmall_message().replace("Â", ""));
                } else {
                    holder.messageText.setText("--");
                }
            }

            // Gives text such as "5 min ago".
            holder.timeText.setText(timeAgo(message.getDate())+" ago");
            // Reset to a no-op first so a reused view does not keep the zoom action of an earlier
            // row; only the photo branch below sets one.
            holder.iconImage.setOnClickListener(v -> {
            });
            // Verification messages show the verified badge even when a photo exists, because this
            // check comes first.
            if (message.getContent()!=null && message.getContent().getUiData()!=null && "VERIFICATION".equalsIgnoreCase(message.getContent().getUiData().getType())) {
                Glide.with(holder.context).load(R.drawable.ic_flat_verified).into(holder.iconImage);
            } else if (message.getContent()!=null && message.getContent().getUiData()!=null && message.getContent().getUiData().getPhoto() != null && message.getContent().getUiData().getPhoto().length() > 0) {
                // Photo URLs load with a loading placeholder, fall back to the profile placeholder
                // on error and are cropped to a circle.
                Glide.with(holder.context).applyDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.loading_gif)
                        .error(holder.context.getResources().getDrawable(R.drawable.ic_services_profile_placeholder)))
                        .load(message.getContent().getUiData().getPhoto()).apply(RequestOptions.circleCropTransform()).into(holder.iconImage);
                holder.iconImage.setOnClickListener(v -> DoorUtilities.getInstance().showProfileImageZoom(holder.context, message.getContent().getUiData().getPhoto()));
            } else {
                Glide.with(holder.context).applyDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.ic_services_profile_placeholder)
                        .error(R.drawable.ic_services_profile_placeholder)).load(R.drawable.ic_services_profile_placeholder).into(holder.iconImage);
            }
            // Every "+91" is removed and the rest trimmed; if nothing remains, as with a phone
            // value of just "+91 ", the call button is hidden.
            if (message.getContent() != null && message.getContent().getUiData() != null && message.getContent().getUiData().getPhone() != null && message.getContent().getUiData().getPhone().replace("+91", "").trim().length() > 0) {
                String rowPhone = message.getContent().getUiData().getPhone().replace("+91", "").trim();
                // Stored at bind time too, so the field holds the last bound row's number until a
                // tap replaces it.
                phoneNumber = rowPhone;
                holder.callImage.setVisibility(View.VISIBLE);
                holder.callImage.setOnClickListener(v -> {
                    // Dial the number of the tapped row, not the last one bound
                    phoneNumber = rowPhone;
                    boolean checkSelfPermission = ContextCompat.checkSelfPermission(holder.context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
                    if (checkSelfPermission) {
                        callPhone();
                    } else {
                        // The stored flag picks the mode passed under bundle_key; only the
                        // "permission" mode gets a task that runs callPhone.
                        boolean callChecked = PrefsManager.getInstance().getBoolean(context, "permission_call", false);
                        if (callChecked) {
                            PermissionDialogFragment dialogFragment = new PermissionDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_key", "denied");
                            bundle.putString("bundleTitleKey", "permission_call");
                            dialogFragment.setArguments(bundle);
                            dialogFragment.show(((BaseActivity5) context).getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                        } else {
                            PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                            permissionDialogFragment.setPermissionHelper(new PermissionTask() {
                                @Override
                                public void runTask() {
                                    callPhone();
                                }
                            });
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_key", "permission");
                            bundle.putString("bundleTitleKey", "permission_call");
                            permissionDialogFragment.setArguments(bundle);
                            permissionDialogFragment.show(((BaseActivity5) context).getSupportFragmentManager(), PermissionDialogFragment.class.getName());
                        }
                    }
                });
            } else {
                holder.callImage.setVisibility(View.GONE);
                // Clearing the listener stops a reused row that has no phone from dialling an
                // earlier row's number.
                holder.callImage.setOnClickListener(null);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_list_item_layout, parent, false);
        return new NotificationViewHolder(view);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private TextView messageText;
        private TextView timeText;
        private TextView titleText;
        private ImageView iconImage;
        private ImageView callImage;

        public NotificationViewHolder(View view) {
            super(view);
            // The holder's context is used for the Glide loads, the image zoom and the permission
            // check.
            context = view.getContext();
            messageText = view.findViewById(R.id.textViewDescription);
            timeText = view.findViewById(R.id.textViewDate);
            titleText = view.findViewById(R.id.textViewTitle);
            iconImage = view.findViewById(R.id.buildingImageView);
            callImage = view.findViewById(R.id.callImageView);
        }
    }
}
