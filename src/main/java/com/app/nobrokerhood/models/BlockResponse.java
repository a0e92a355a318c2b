package com.app.nobrokerhood.models;

import java.util.List;

/**
 * The blocks of a society that have residents.
 */
public class BlockResponse extends Response {
    private List<BlockModel> data;

    public List<BlockModel> getData() {
        return data;
    }
}
