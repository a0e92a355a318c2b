package com.app.nobrokerhood.models;

import java.util.List;

/**
 * A facility with the slots of each of its units on the asked day(s); availabilityByUnit is in
 * unit number order.
 */
public class FacilityTimeSlotsResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Facility facility;
        private List<FacilityUnit> availabilityByUnit;

        public Facility getFacility() {
            return facility;
        }

        public List<FacilityUnit> getAvailabilityByUnit() {
            return availabilityByUnit;
        }
    }
}
