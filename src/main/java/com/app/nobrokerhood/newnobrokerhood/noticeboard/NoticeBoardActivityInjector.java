/*
 * Implemented by the activity component; the base class casts to it to inject.
 */
package com.app.nobrokerhood.newnobrokerhood.noticeboard;

public interface NoticeBoardActivityInjector {
  void injectNoticeBoardActivity(NoticeBoardActivity noticeBoardActivity);
}
