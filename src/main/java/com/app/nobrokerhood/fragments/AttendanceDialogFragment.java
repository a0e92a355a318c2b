/*
 * Shows a dialog that lists one day's attendance entries (check-in time, check-out time and time
 * spent inside) and offers a button to mark attendance. onCreateView copies the fragment arguments
 * into fields, styles and shows or hides the button, then attaches the inner Adapter, which reads
 * the shared attendances list into ViewHolder rows. Clicking the button dismisses this dialog and
 * passes type, both dates, visitorId and the listener given to setNetworkCallListener on to
 * DoorUtilities. If that listener was never set, the button only closes the dialog.
 */
package com.app.nobrokerhood.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.nobrokerhood.R;
import com.app.nobrokerhood.models.Attendance;

import app.api.ApiClient;
import app.util.AppLog;
import app.util.DoorUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AttendanceDialogFragment extends SuperDialogFragment implements View.OnClickListener {

   private RecyclerView attendanceRecyclerView;
    private View rootView;
    ArrayList<Attendance> attendances;

    private String date;
    private String visitorId;
    private String dateToSend;
    private boolean isProfile;

    private ApiClient.Callback networkCallListener;
    private int type;
    private TextView tv_mark_attendance;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crossImageView:
                dismiss();
                break;
            case R.id.tv_mark_attendance:
                // The dialog is dismissed before the null check, so with no listener the click
                // still closes it.
                dismiss();
                if (networkCallListener != null)
                    DoorUtilities.getInstance().showAttendanceDialog(getActivity(), type, dateToSend, date, networkCallListener, visitorId);
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_attendance_dialog, container, false);
        // Any exception during setup is logged and the partly built view is still returned, so the
        // dialog opens rather than crashing.
        try {
            attendanceRecyclerView = (RecyclerView) rootView.findViewById(R.id.attendanceRecyclerView);
            TextView dateTextView = (TextView) rootView.findViewById(R.id.dateTextView);
            rootView.findViewById(R.id.crossImageView).setOnClickListener(this);
            tv_mark_attendance = (TextView) rootView.findViewById(R.id.tv_mark_attendance);

            // Every key is optional. A missing key keeps the field default: type 0, isProfile
            // false, and a null attendances list, which the adapter shows as zero rows.
            if (getArguments() != null) {
                if (getArguments().containsKey("list"))
                    attendances = getArguments().getParcelableArrayList("list");
                if (getArguments().containsKey("date")) {
                    date = getArguments().getString("date");
                    dateTextView.setText(date);
                }
                if (getArguments().containsKey("visitorId"))
                    visitorId = getArguments().getString("visitorId");
                if (getArguments().containsKey("type"))
                    type = getArguments().getInt("type");
                if (getArguments().containsKey("dateToSend"))
                    dateToSend = getArguments().getString("dateToSend");
                if (getArguments().containsKey("isProfile"))
                    isProfile = getArguments().getBoolean("isProfile");

            }

            // type picks the button style. 0 is a green-tinted mark-as-present button, 1 an
            // outlined button with green text, and 2 a red-tinted mark-as-absent button. Any other
            // value leaves the layout's own text and background.
            if (type == 0) {
                tv_mark_attendance.setText(getString(R.string.mark_as_present));
                DrawableCompat.setTint(tv_mark_attendance.getBackground(), ContextCompat.getColor(getContext(), R.color.button_green));
                tv_mark_attendance.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            } else if (type == 1) {
                tv_mark_attendance.setText(getString(R.string.mark_attendance));
                tv_mark_attendance.setBackground(getResources().getDrawable(R.drawable.have_paid_button_background));
                tv_mark_attendance.setTextColor(ContextCompat.getColor(getActivity(), R.color.button_green));
            } else if (type == 2) {
                tv_mark_attendance.setText(getString(R.string.mark_as_absent));
                DrawableCompat.setTint(tv_mark_attendance.getBackground(), ContextCompat.getColor(getContext(), R.color.color_bg_red));
                tv_mark_attendance.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            }

            // In profile mode the list is read-only, so the button is removed from layout entirely
            // rather than just hidden.
            if (isProfile) {
                tv_mark_attendance.setVisibility(View.GONE);
            } else {
                tv_mark_attendance.setVisibility(View.VISIBLE);

            }

            tv_mark_attendance.setOnClickListener(this);

            Adapter adapter = new Adapter();
            attendanceRecyclerView.setHasFixedSize(true);
            attendanceRecyclerView.setAdapter(adapter);
            attendanceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            attendanceRecyclerView.setItemAnimator(new DefaultItemAnimator());

        } catch (Exception e) {
            AppLog.logException(e);
        }

        return rootView;
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // A null list, from a missing list argument, renders as an empty list instead of
            // failing.
            if (attendances != null)
                return attendances.size();
            return 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            try {

                Attendance attendance = attendances.get(position);
                // A nonzero in time with a zero out time means the visitor has not checked out
                // yet. Every other case, including a zero in time, takes the else branch and
                // formats both times.
                if (attendance.getInTime() != 0 && attendance.getOutTime() == 0) {
                    // Times are epoch milliseconds shown on a 12-hour clock, and upper-casing
                    // makes the am/pm marker read AM or PM.
                    holder.checkInTimeTextView.setText(new SimpleDateFormat("hh:mm a").format(attendance.getInTime()).toUpperCase());
                    holder.checkOutTimeTextView.setText("Still Inside");
                    holder.delayTextView.setText("");
                } else {
                    holder.checkInTimeTextView.setText(new SimpleDateFormat("hh:mm a").format(attendance.getInTime()).toUpperCase());
                    holder.checkOutTimeTextView.setText(new SimpleDateFormat("hh:mm a").format(attendance.getOutTime()).toUpperCase());
                    // Time spent inside, shown as hours and minutes
                    long millis = attendance.getOutTime() - attendance.getInTime();
                    // For a stay of 2 h 35 min, millis is 9,300,000. That is 155 whole minutes,
                    // and 155 % 60 gives 35.
                    long minutes = (millis / (1000 * 60)) % 60;
                    // 9,300,000 / 3,600,000 is 2 hours. The % 24 drops whole days, so a 26-hour
                    // stay would show as 2 hrs.
                    long hours = (millis / (1000 * 60 * 60)) % 24;
                    holder.delayTextView.setText(hours + " hrs " + minutes + " mins");
                }

            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_item, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Caches the three text views of one attendance_item row so binding does not look them up
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView checkInTimeTextView;
        public TextView checkOutTimeTextView;
        public TextView delayTextView;

        public ViewHolder(View v) {
            super(v);
            checkInTimeTextView = (TextView) v.findViewById(R.id.checkInTimeTextView);
            checkOutTimeTextView = (TextView) v.findViewById(R.id.checkOutTimeTextView);
            delayTextView = (TextView) v.findViewById(R.id.delayTextView);

        }
    }

    /**
     * Must be called before the user taps the mark button for that tap to open the attendance
     * dialog.
     */
    public void setNetworkCallListener(ApiClient.Callback networkCallListener) {
        this.networkCallListener = networkCallListener;
    }
}
