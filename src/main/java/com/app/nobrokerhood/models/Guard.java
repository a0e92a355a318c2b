package com.app.nobrokerhood.models;

/**
 * A guard on duty inside the society, under the area (gate) they guard. The directory stamps the
 * area's name and id on the guard's person; loggedIn tells whether the guard is signed in to the
 * gate app and so can take a call.
 */
public class Guard {
    private GuardPerson person;
    private Boolean loggedIn;

    public GuardPerson getPerson() {
        return person;
    }

    public Boolean getLoggedIn() {
        return loggedIn;
    }

    public static class GuardPerson {
        private String id;
        private String name;
        private String photo;
        private String areaName;
        private String areaId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }
    }
}
