package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The bank offers of the dues screen.
 */
public class BankOffersResponse extends Response {
    private List<Offer> data;

    public List<Offer> getData() {
        return data;
    }
}
