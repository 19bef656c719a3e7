/*
 * Turns an experiment update into an ExperimentRecord and sets it as the active experiment through
 * the A/B testing integration. The work runs on the supplied executor, not on the caller's thread.
 */
package unnamed;

import com.google.firebase.abt.AbtException;

import java.util.Date;
import java.util.concurrent.Executor;

/**
 * Marks experiments as active through the A/B testing integration.
 */
public class ExperimentActivator {
  private final AbtIntegration abtIntegration;
  Executor executor;

  public ExperimentActivator(AbtIntegration abtIntegration, Executor executor) {
    this.abtIntegration = abtIntegration;
    this.executor = executor;
  }

  void updateActiveExperiment(ExperimentUpdate update) {
    // The call returns at once; the record is built and stored later on the executor, so no error
    // reaches the caller.
    executor.execute(
        () -> {
          try {
            Logging.log("Updating active experiment: " + update.toString());

            // The start time goes through new Date, which reads it as milliseconds since the
            // epoch.
            ExperimentRecord record =
                new ExperimentRecord(
                    update.getExperimentId(),
                    update.getVariantId(),
                    update.getExperimentName(),
                    new Date(update.getExperimentStartTime()),
                    update.getTraffic(),
                    update.getActivationDate());

            abtIntegration.setActiveExperiment(record);
          } catch (AbtException e) {
            // A failed activation is only logged, and the experiment is not retried.
            Logging.logError(
                "Unable to set experiment as active with ABT, missing analytics?\n"
                    + e.getMessage());
          }
        });
  }
}
