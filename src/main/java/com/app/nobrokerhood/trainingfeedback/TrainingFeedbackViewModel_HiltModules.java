/*
 * BindsModule declares TrainingFeedbackViewModel as a ViewModel, and KeyModule returns that
 * class's fully qualified name to use as its string key.
 */
package com.app.nobrokerhood.trainingfeedback;

import androidx.lifecycle.ViewModel;

public final class TrainingFeedbackViewModel_HiltModules {
  private TrainingFeedbackViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(TrainingFeedbackViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.app.nobrokerhood.trainingfeedback.TrainingFeedbackViewModel";
    }
  }
}
