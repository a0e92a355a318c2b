/*
 * Bundles a booking with its facility, unit and opening times. One object can then act as a row of
 * the bookings list through FacilityBookingView and be handed to another screen as a Parcelable.
 * Each nested piece (Booking, Facility, FacilityUnit.UnitDetails and each FacilityOpsSchedule)
 * writes and reads itself; the wrapper only fixes the order in which they sit in the parcel.
 * Booking follows the same pattern for its 18 fields, and nests its invoice and additional users
 * in turn.
 */
package com.app.nobrokerhood.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model.SuggestedUser;

import java.util.List;

/**
 * A booking of a facility unit with the facility, the unit and the facility's opening times.
 * pastBooking is true once the booked time is over.
 */
public class FacilityBookingWrapper implements FacilityBookingView, Parcelable {
    private Booking booking;
    private Facility facility;
    private FacilityUnit.UnitDetails unitDetails;
    private List<FacilityOpsSchedule> operationSchedules;
    /**
     * Comes with the data and is never recomputed from booking.date or endDate, so a copy kept
     * past the end of the booked time still holds the value it arrived with.
     */
    private boolean pastBooking;

    /**
     * Reads the three nested Parcelables with their own class loaders and reads the schedule list
     * through FacilityOpsSchedule.CREATOR, in the order writeToParcel uses. A list written as null
     * by writeTypedList comes back as null, not as an empty list.
     */
    protected FacilityBookingWrapper(Parcel in) {
        booking = in.readParcelable(Booking.class.getClassLoader());
        facility = in.readParcelable(Facility.class.getClassLoader());
        unitDetails = in.readParcelable(FacilityUnit.UnitDetails.class.getClassLoader());
        operationSchedules = in.createTypedArrayList(FacilityOpsSchedule.CREATOR);
        pastBooking = in.readByte() != 0;
    }

    /**
     * writeParcelable stores each nested object's class name before it, which is why the reader
     * needs a class loader. writeTypedList stores only the items, which is why the reader must
     * name the CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(booking, flags);
        dest.writeParcelable(facility, flags);
        dest.writeParcelable(unitDetails, flags);
        dest.writeTypedList(operationSchedules);
        dest.writeByte((byte) (pastBooking ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android, and by anything that reads this wrapper with readParcelable, to rebuild it
     * from a parcel.
     */
    public static final Creator<FacilityBookingWrapper> CREATOR = new Creator<FacilityBookingWrapper>() {
        @Override
        public FacilityBookingWrapper createFromParcel(Parcel in) {
            return new FacilityBookingWrapper(in);
        }

        @Override
        public FacilityBookingWrapper[] newArray(int size) {
            return new FacilityBookingWrapper[size];
        }
    };

    public Booking getBooking() {
        return booking;
    }

    public Facility getFacility() {
        return facility;
    }

    public FacilityUnit.UnitDetails getUnitDetails() {
        return unitDetails;
    }

    public List<FacilityOpsSchedule> getOperationSchedules() {
        return operationSchedules;
    }

    public boolean isPastBooking() {
        return pastBooking;
    }

    /**
     * The booking itself. date and endDate are the first and last day in epoch milliseconds;
     * fromTime and toTime are 24-hour times ("18:00"), fromTimeString and toTimeString as shown
     * ("06:00 PM"). bookingStatus is a RequestStatus name (or CANCELLED, REJECTED); paymentStatus
     * is PAYMENT_PENDING, PAYMENT_PARTIAL_PENDING or PAYMENT_SUCCESSFULL, empty when nothing is to
     * be paid. billId is the invoice the booking is paid through, invoice its amounts (amount still
     * due, totalAmount). totalUserCount counts the booker too ("3"); additionalUsers are the others
     * and bookingMembersLabel says who comes ("Asha+2"). unit is the unit number (from 1) and amount
     * the price before GST.
     */
    public static class Booking implements Parcelable {
        private String id;
        private String billId;
        private String bookingStatus;
        private String paymentStatus;
        private String fromTime;
        private String toTime;
        private String fromTimeString;
        private String toTimeString;
        /**
         * Primitive longs, so a date that was never set is 0, which is the epoch, rather than
         * null.
         */
        private long date;
        private long endDate;
        private String rejectNote;
        /**
         * Passed through as text and never parsed in this class.
         */
        private String totalUserCount;
        private String bookingMembersLabel;
        private Invoice invoice;
        private String payWithinWarning;
        /**
         * A primitive int, so a missing value is 0; because unit numbers start at 1, 0 never names
         * a real unit.
         */
        private int unit;
        private String amount;
        private List<SuggestedUser> additionalUsers;

        /**
         * Follows the same position rule as writeToParcel: the 18 fields come back in the order
         * written. date and endDate are read as longs, the Invoice through its own class loader,
         * and additionalUsers through SuggestedUser.CREATOR.
         */
        protected Booking(Parcel in) {
            id = in.readString();
            billId = in.readString();
            bookingStatus = in.readString();
            paymentStatus = in.readString();
            fromTime = in.readString();
            toTime = in.readString();
            fromTimeString = in.readString();
            toTimeString = in.readString();
            date = in.readLong();
            endDate = in.readLong();
            rejectNote = in.readString();
            totalUserCount = in.readString();
            bookingMembersLabel = in.readString();
            invoice = in.readParcelable(Invoice.class.getClassLoader());
            payWithinWarning = in.readString();
            unit = in.readInt();
            amount = in.readString();
            additionalUsers = in.createTypedArrayList(SuggestedUser.CREATOR);
        }

        /**
         * A new field must be written here and read at the same place in the constructor. Swapping
         * date and endDate in only one of the two methods would silently exchange the first and
         * last day of the booking.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(billId);
            dest.writeString(bookingStatus);
            dest.writeString(paymentStatus);
            dest.writeString(fromTime);
            dest.writeString(toTime);
            dest.writeString(fromTimeString);
            dest.writeString(toTimeString);
            dest.writeLong(date);
            dest.writeLong(endDate);
            dest.writeString(rejectNote);
            dest.writeString(totalUserCount);
            dest.writeString(bookingMembersLabel);
            dest.writeParcelable(invoice, flags);
            dest.writeString(payWithinWarning);
            dest.writeInt(unit);
            dest.writeString(amount);
            dest.writeTypedList(additionalUsers);
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * FacilityBookingWrapper's constructor reads booking with Booking's class loader, and that
         * lookup locates this field.
         */
        public static final Creator<Booking> CREATOR = new Creator<Booking>() {
            @Override
            public Booking createFromParcel(Parcel in) {
                return new Booking(in);
            }

            @Override
            public Booking[] newArray(int size) {
                return new Booking[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getBillId() {
            return billId;
        }

        public String getBookingStatus() {
            return bookingStatus;
        }

        public String getPaymentStatus() {
            return paymentStatus;
        }

        public String getFromTime() {
            return fromTime;
        }

        public String getToTime() {
            return toTime;
        }

        public String getFromTimeString() {
            return fromTimeString;
        }

        public String getToTimeString() {
            return toTimeString;
        }

        public long getDate() {
            return date;
        }

        public long getEndDate() {
            return endDate;
        }

        public String getRejectNote() {
            return rejectNote;
        }

        public String getTotalUserCount() {
            return totalUserCount;
        }

        public String getBookingMembersLabel() {
            return bookingMembersLabel;
        }

        public Invoice getInvoice() {
            return invoice;
        }

        public String getPayWithinWarning() {
            return payWithinWarning;
        }

        public int getUnit() {
            return unit;
        }

        public String getAmount() {
            return amount;
        }

        public List<SuggestedUser> getAdditionalUsers() {
            return additionalUsers;
        }
    }
}
