package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The guards on duty inside the society, grouped by the area (gate) they guard.
 */
public class InsideGuardsDirectoryResponse extends Response {
    private List<AreaGuards> data;

    public List<AreaGuards> getData() {
        return data;
    }

    public static class AreaGuards {
        private Area area;
        private List<Guard> guards;

        public Area getArea() {
            return area;
        }

        public List<Guard> getGuards() {
            return guards;
        }
    }
}
