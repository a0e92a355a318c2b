package com.app.nobrokerhood.models;

/**
 * How a visit was approved, as the server names it in Visitor.approvalType. INCORRECT marks an
 * entry the resident reported as wrong.
 */
public enum VisitorApprovalTypesEnum {
    INCORRECT
}
