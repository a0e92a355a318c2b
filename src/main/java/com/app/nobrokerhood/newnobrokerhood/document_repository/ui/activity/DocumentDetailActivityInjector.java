package com.app.nobrokerhood.newnobrokerhood.document_repository.ui.activity;

/**
 * Member-injection entry point the activity component provides for DocumentDetailActivity.
 */
public interface DocumentDetailActivityInjector {
  void injectDocumentDetailActivity(DocumentDetailActivity documentDetailActivity);
}
