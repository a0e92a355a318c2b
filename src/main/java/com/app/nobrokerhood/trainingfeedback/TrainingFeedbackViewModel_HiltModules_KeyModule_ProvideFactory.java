/*
 * Dagger factory for the string that TrainingFeedbackViewModel_HiltModules.KeyModule.provide()
 * returns; get() delegates to the static provide(), which throws when that value is null.
 */
package com.app.nobrokerhood.trainingfeedback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the view-model map key that TrainingFeedbackViewModel_HiltModules.KeyModule declares.
 */
public final class TrainingFeedbackViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TrainingFeedbackViewModel_HiltModules.KeyModule.provide());
  }
}
