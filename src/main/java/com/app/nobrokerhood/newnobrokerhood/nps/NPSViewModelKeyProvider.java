package com.app.nobrokerhood.newnobrokerhood.nps;

import fs.b_2;

import javax.inject.Provider;

public final class NPSViewModelKeyProvider implements Provider {
  public static String getViewModelKey() {
    return b_2.c(NPSViewModelClassName.getViewModelClassName());
  }

  @Override
  public String get() {
    return getViewModelKey();
  }
}
