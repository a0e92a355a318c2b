package com.app.nobrokerhood.models;

import java.util.ArrayList;

/**
 * The societies whose name or address matches a search.
 */
public class SocietyList extends Response {
    private ArrayList<Society> data;

    public ArrayList<Society> getData() {
        return data;
    }
}
