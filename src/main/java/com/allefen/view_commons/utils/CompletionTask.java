package com.allefen.view_commons.utils;

/**
 * Runs an action once a number of steps have completed. Steps reported after that are ignored, so
 * the action never runs twice.
 */
public class CompletionTask {

    private final int steps;
    private int completed = 0;
    private Runnable action;

    public CompletionTask(int steps) {
        this.steps = steps;
    }

    /**
     * If the steps already finished before this is called, the action never runs.
     */
    public void then(Runnable action) {
        this.action = action;
    }

    /**
     * Call once per step. With steps of 0 or less, the action never runs.
     */
    public void completedStep() {
        completed++;
        // Only exact equality fires, so extra calls after the count is reached never run the
        // action again.
        if (completed == steps && action != null) {
            action.run();
        }
    }
}
