/*
 * Returns the NPS view model's fully qualified class name as a string key.
 */
package com.app.nobrokerhood.newnobrokerhood.nps;

public final class NPSViewModelClassName {
  public static String getViewModelClassName() {
    return 
        "com.app.nobrokerhood.newnobrokerhood.nps.NPSViewModel";
  }
}
