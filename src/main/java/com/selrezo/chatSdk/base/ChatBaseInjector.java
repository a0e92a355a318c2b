package com.selrezo.chatSdk.base;

/**
 * Member-injection entry point the activity component provides for the chat screens' BaseActivity.
 */
public interface ChatBaseInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
