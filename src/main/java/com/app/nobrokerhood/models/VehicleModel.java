package com.app.nobrokerhood.models;

/**
 * A vehicle of the flat: its number, TWO_WHEELER or FOUR_WHEELER, and the RFID tag fixed to it,
 * when the society has given one.
 */
public class VehicleModel {
    private String id;
    private String number;
    private String type;
    private VehicleRFIDMap vehicleRFIDMap;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public VehicleRFIDMap getVehicleRFIDMap() {
        return vehicleRFIDMap;
    }

    public static class VehicleRFIDMap {
        private TagData tagData;

        public TagData getTagData() {
            return tagData;
        }
    }

    public static class TagData {
        private String rfidHumanReadbleNumber;

        public String getRfidHumanReadbleNumber() {
            return rfidHumanReadbleNumber;
        }
    }
}
