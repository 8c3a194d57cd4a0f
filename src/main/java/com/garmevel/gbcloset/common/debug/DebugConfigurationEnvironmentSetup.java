package com.garmevel.gbcloset.common.debug;

import android.content.Intent;

import com.garmevel.gbcloset.gbservices.GBServices;

public class DebugConfigurationEnvironmentSetup {
    public static void setUp(Intent intent) {
    }

    /**
     * Configures A B testing debugging
     *
     * @param intent
     *            the intent, which should have the info about debug AB testing provided as "ABTESTING" string extra like
     *            seen below
     *
     *            <code>intent.putExtra("ABTESTING", "expA:1;expB:treatment");</code>
     */
    private static void configureABTestingDebugging(Intent intent) {
        // Without the extra the current AB testing service is left untouched.
        String debugABExpriemntsStr = intent.getStringExtra("ABTESTING");
        if (debugABExpriemntsStr == null) {
            return;
        }

        String[] expr = debugABExpriemntsStr.split(";");
        DebugABTestingService abService = new DebugABTestingService();

        for (String aBEx : expr) {
            // Pairs without exactly one colon are skipped, e.g. "expA" or "a:b:c". A repeated
            // experiment name keeps its last value.
            String[] aB = aBEx.split(":");
            if (aB.length == 2) {
                abService.getDebugExperiments().put(aB[0], aB[1]);
            }
        }

        // This is installed whenever the extra is present, even if no pair parsed and the service
        // holds no experiments.
        GBServices.Companion.setAbTestingService(abService);
    }
}
