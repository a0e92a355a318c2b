package com.app.nobrokerhood.models;

import java.util.List;

/**
 * One page of the society's staff members and guards waiting for approval.
 */
public class StaffApprovalResponse extends Response {
    private List<StaffApprovalData> data;

    public List<StaffApprovalData> getData() {
        return data;
    }
}
