package com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.data.model;

import com.app.nobrokerhood.models.Response;

import java.util.List;

/**
 * The people suggested for a booking of an amenity: the flat's family members and the people the
 * user booked with before.
 */
public class SuggestedUsersResponse extends Response {
    private List<SuggestedUser> data;

    public List<SuggestedUser> getData() {
        return data;
    }
}
