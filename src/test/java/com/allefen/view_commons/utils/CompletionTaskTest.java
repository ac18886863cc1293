/*
 * Checks CompletionTask, which counts completed steps and runs the action given to then once the
 * count passed to the constructor is reached. Steps reported after that, including one reported
 * from inside the action itself, do not run the action again.
 */
package com.allefen.view_commons.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CompletionTaskTest {

    @Test
    public void runsOnceWhenTheStepsAreDoneAndIgnoresLaterSteps() {
        AtomicInteger runs = new AtomicInteger();
        CompletionTask task = new CompletionTask(3);
        task.then(runs::incrementAndGet);
        task.completedStep();
        task.completedStep();
        assertEquals(0, runs.get());
        task.completedStep();
        assertEquals(1, runs.get());
        // A fourth step past the count of 3 leaves runs at 1.
        task.completedStep();
        assertEquals(1, runs.get());
    }

    @Test
    public void aStepReportedFromTheActionDoesNotRunItAgain() {
        AtomicInteger runs = new AtomicInteger();
        CompletionTask task = new CompletionTask(1);
        task.then(() -> {
            runs.incrementAndGet();
            task.completedStep();
        });
        task.completedStep();
        assertEquals(1, runs.get());
    }
}
