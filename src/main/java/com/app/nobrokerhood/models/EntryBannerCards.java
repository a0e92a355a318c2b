package com.app.nobrokerhood.models;

/**
 * A banner card of the entry banner as kept by DisplayEntryBannerFragment before the cards came
 * from the post-approval feed (PostApprovalCardResponseData); the fragment only keeps an empty
 * list of them.
 */
public class EntryBannerCards {
}
