package com.app.nobrokerhood.models;

import java.util.List;

/**
 * One page of a vehicle's RFID entries, newest first.
 */
public class VehicleLogModel extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<RfidListModel> rfidUsageAuditList;

        public List<RfidListModel> getRfidUsageAuditList() {
            return rfidUsageAuditList;
        }
    }
}
