package com.app.nobrokerhood.models;

/**
 * What the forum shows while it has no posts, as the forum_empty_config configuration gives it. The
 * home view model loads it when it starts; nothing of it is read yet.
 */
public class ForumEmptyVIewConfig {
}
