/*
 * Supplies the NPS view model key, either statically or through the Provider get() method. The key
 * is a class name checked to be non-null.
 */
package com.app.nobrokerhood.newnobrokerhood.nps;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NPSViewModelKeyProvider implements Provider {
  public static String getViewModelKey() {
    return Preconditions.checkNotNullFromProvides(NPSViewModelClassName.getViewModelClassName());
  }

  @Override
  public String get() {
    return getViewModelKey();
  }
}
