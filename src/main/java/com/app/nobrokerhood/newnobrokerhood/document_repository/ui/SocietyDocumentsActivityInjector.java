/*
 * Implemented by the activity component; the base class casts to it to inject.
 */
package com.app.nobrokerhood.newnobrokerhood.document_repository.ui;

public interface SocietyDocumentsActivityInjector {
  void injectSocietyDocumentsActivity(SocietyDocumentsActivity societyDocumentsActivity);
}
