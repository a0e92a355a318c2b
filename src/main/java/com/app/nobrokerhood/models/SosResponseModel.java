package com.app.nobrokerhood.models;

/**
 * Answer about one SOS alert: its id, the emergency type (MEDICAL_HEALTH, FIRE_GASLEAK, LIFT,
 * SWIMMING_POOL, THEFT_OTHERS), who raised it and from which flat, and the guard who acknowledged
 * it (null until one does).
 */
public class SosResponseModel extends Response {
    private Sos data;

    public Sos getData() {
        return data;
    }

    public static class Sos {
        private String id;
        private String emergencyType;
        private Person requestor;
        private Apartment requestorApartment;
        private Person acknowledger;

        public String getId() {
            return id;
        }

        public String getEmergencyType() {
            return emergencyType;
        }

        public Person getRequestor() {
            return requestor;
        }

        public Apartment getRequestorApartment() {
            return requestorApartment;
        }

        public Person getAcknowledger() {
            return acknowledger;
        }
    }
}
