package com.app.nobrokerhood.models;

/**
 * Answer of a society referral (a lead saved for the sales team); sts 1 means it was recorded.
 */
public class AdminReferResponse extends Response {
}
