package com.app.nobrokerhood.fragments;

/**
 * Member-injection entry point the fragment component provides for ForumNudgeBottomSheet.
 */
public interface ForumNudgeBottomSheet_GeneratedInjector {
  void injectForumNudgeBottomSheet(ForumNudgeBottomSheet forumNudgeBottomSheet);
}
