package com.app.nobrokerhood.models;

import java.util.List;

/**
 * A daily help, staff member or guard waiting for the society's approval (dailyHelpUI), and when
 * the request was made (epoch ms).
 */
public class StaffApprovalData {
    private DailyHelpUI dailyHelpUI;
    private long approvalRequestCreatedOn;

    public DailyHelpUI getDailyHelpUI() {
        return dailyHelpUI;
    }

    public long getApprovalRequestCreatedOn() {
        return approvalRequestCreatedOn;
    }

    /** The person asking to work in the society: kind of work, gender and the flats served. */
    public static class DailyHelpUI {
        private String id;
        private String type;
        private String typeUI;
        private String genderUI;
        private ApprovalPerson person;
        private List<ApartmentResidentApproval> workingApartments;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTypeUI() {
            return typeUI;
        }

        public String getGenderUI() {
            return genderUI;
        }

        public ApprovalPerson getPerson() {
            return person;
        }

        public List<ApartmentResidentApproval> getWorkingApartments() {
            return workingApartments;
        }
    }

    /** The person on an approval request (a help or a resident) with the documents attached. */
    public static class ApprovalPerson {
        private String id;
        private String name;
        private String phone;
        private String email;
        private String photo;
        private String address;
        private String code;
        private List<VerificationDetails> verificationDetails;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getPhoto() {
            return photo;
        }

        public String getAddress() {
            return address;
        }

        public String getCode() {
            return code;
        }

        public List<VerificationDetails> getVerificationDetails() {
            return verificationDetails;
        }
    }
}
