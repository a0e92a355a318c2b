package com.app.nobrokerhood.models;

import java.util.List;

/**
 * One page of the society's flats that a notice can be addressed to.
 */
public class PostNoticeApartmentResponse extends Response {
    private List<PostNoticeApartment> data;

    public List<PostNoticeApartment> getData() {
        return data;
    }
}
