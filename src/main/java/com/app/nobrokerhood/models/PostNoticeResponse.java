package com.app.nobrokerhood.models;

/**
 * The answer to posting a notice; sts 1 when the notice is on the board.
 */
public class PostNoticeResponse extends Response {
}
