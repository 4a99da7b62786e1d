package com.alvotia.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs, in version order, the steps newer than the stored version, then stores the target
 * version. A failing step is logged and skipped, except a blocking one: that stops the run and
 * keeps the version before it, so its version runs again next time.
 */
public class MigrationRunner {
    private static final String TAG = LogTags.forClass(MigrationRunner.class);

    private final int targetVersion;
    private final IntCounter versionStore;
    private final List<MigrationStep> steps = new ArrayList<>();
    private final Set<MigrationStep> blockingSteps = new HashSet<>();

    public MigrationRunner(int targetVersion, IntCounter versionStore) {
        this.targetVersion = targetVersion;
        this.versionStore = versionStore;
    }

    public void addStep(MigrationStep step) {
        steps.add(step);
    }

    public void addBlocking(MigrationStep step) {
        steps.add(step);
        blockingSteps.add(step);
    }

    public void run() {
        int current = versionStore.getCount();
        // Nothing runs, and the version is not rewritten, when the stored version already equals
        // or exceeds the target.
        if (current >= targetVersion) return;

        List<MigrationStep> pending = new ArrayList<>(steps);
        // The sort is stable, so steps of one version keep the order they were added in.
        Collections.sort(pending, new Comparator<MigrationStep>() {
            @Override
            public int compare(MigrationStep a, MigrationStep b) {
                return Integer.compare(a.getVersion(), b.getVersion());
            }
        });
        for (MigrationStep step : pending) {
            // Steps at or below the stored version already ran. Steps above the target wait for a
            // later target.
            if (step.getVersion() <= current || step.getVersion() > targetVersion) continue;
            try {
                step.getTask().run();
            } catch (Throwable t) {
                LogTags.log(TAG, t);
                // A failure in a non-blocking step is only logged, and its version still counts as
                // done.
                if (blockingSteps.contains(step)) {
                    // Storing one below the failed step makes it run again next time. Any earlier
                    // steps of the same version also run again, even if they succeeded.
                    versionStore.setCount(step.getVersion() - 1);
                    return;
                }
            }
        }
        // Reached only when no blocking step failed.
        versionStore.setCount(targetVersion);
    }
}
