package com.app.nobrokerhood.models;

import java.util.List;

/**
 * One page of the society's owners and tenants waiting for approval.
 */
public class ResidentApprovalResponse extends Response {
    private List<ResidentApprovalData> data;

    public List<ResidentApprovalData> getData() {
        return data;
    }
}
