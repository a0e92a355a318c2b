package com.app.nobrokerhood.models;

/** The server's answer to a saved app review (sts and msg only). */
public class InAppReviewSubmitResponse extends Response {
}
