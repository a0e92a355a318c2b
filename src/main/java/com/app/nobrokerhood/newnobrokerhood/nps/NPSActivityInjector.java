/*
 * Implemented by the activity component; the base class casts to it to inject.
 */
package com.app.nobrokerhood.newnobrokerhood.nps;

public interface NPSActivityInjector {
  void injectNPSActivity(NPSActivity npsActivity);
}
