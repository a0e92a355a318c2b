package com.app.nobrokerhood.models;

/**
 * Answer to an unsubscription: sts 1 when unsubscribed, msg the text to show.
 */
public class ClassUnSubscribeResponse extends Response {
}
