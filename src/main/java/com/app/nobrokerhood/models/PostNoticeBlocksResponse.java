package com.app.nobrokerhood.models;

import java.util.List;

/**
 * One page of the society's blocks that a notice can be addressed to.
 */
public class PostNoticeBlocksResponse extends Response {
    private List<PostNoticeBlocks> data;

    public List<PostNoticeBlocks> getData() {
        return data;
    }
}
