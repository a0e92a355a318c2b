package com.app.nobrokerhood.models;

import java.util.ArrayList;

/**
 * The blocks (towers) of one society, including any block that is only a facility.
 */
public class SocietyBlockList extends Response {
    private ArrayList<SocietyBlock> data;

    public ArrayList<SocietyBlock> getData() {
        return data;
    }
}
