package com.app.nobrokerhood.trainingfeedback;

/**
 * Member-injection entry point the activity component provides for TrainingFeedbackActivity.
 */
public interface TrainingFeedbackActivity_GeneratedInjector {
  void injectTrainingFeedbackActivity(TrainingFeedbackActivity trainingFeedbackActivity);
}
