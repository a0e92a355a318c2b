package com.app.nobrokerhood.models;

import java.io.Serializable;
import java.util.List;

/**
 * An owner or tenant asking to join a flat (ownerORTenantUI), and when the request was made
 * (epoch ms).
 */
public class ResidentApprovalData {
    private OwnerORTenantUI ownerORTenantUI;
    private long approvalRequestCreatedOn;

    public OwnerORTenantUI getOwnerORTenantUI() {
        return ownerORTenantUI;
    }

    public long getApprovalRequestCreatedOn() {
        return approvalRequestCreatedOn;
    }

    /** The person, whether owner or tenant (residentType, residentTypeUI), the flat and vehicles. */
    public static class OwnerORTenantUI {
        private StaffApprovalData.ApprovalPerson person;
        private String residentType;
        private String residentTypeUI;
        private ApartmentResidentApproval apartment;
        private List<Vehicle> vehicles;

        public StaffApprovalData.ApprovalPerson getPerson() {
            return person;
        }

        public String getResidentType() {
            return residentType;
        }

        public String getResidentTypeUI() {
            return residentTypeUI;
        }

        public ApartmentResidentApproval getApartment() {
            return apartment;
        }

        public List<Vehicle> getVehicles() {
            return vehicles;
        }
    }

    /** A vehicle the resident registers with the request. */
    public static class Vehicle implements Serializable {
        private String type;
        private String number;

        public String getType() {
            return type;
        }

        public String getNumber() {
            return number;
        }
    }
}
