package dev.ralvilin.listeners;

import dev.ralvilin.api.model.PacJob;

/**
 * Told when an action has changed a job, with the job as it now stands.
 */
public interface OnPacJobDataChangedListener {

    void onPacJobChanged(PacJob newPacJob);
}
