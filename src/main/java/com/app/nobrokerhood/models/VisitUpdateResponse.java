package com.app.nobrokerhood.models;

/**
 * Answer to the resident's decision on a visit: the visit as updated, whose person is the resident
 * who decided (the approval card shows "Entry approved by <name>").
 */
public class VisitUpdateResponse extends Response {
    private Visit data;

    public Visit getData() {
        return data;
    }

    public static class Visit {
        private Person person;

        public Person getPerson() {
            return person;
        }
    }
}
