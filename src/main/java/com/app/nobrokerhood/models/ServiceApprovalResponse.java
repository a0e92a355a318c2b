package com.app.nobrokerhood.models;

import java.util.List;

/**
 * One page of the society's daily helps and services waiting for approval.
 */
public class ServiceApprovalResponse extends Response {
    private List<StaffApprovalData> data;

    public List<StaffApprovalData> getData() {
        return data;
    }
}
