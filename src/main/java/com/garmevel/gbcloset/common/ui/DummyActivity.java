/*
 * Placeholder screen that runs GBActivity's onCreate and then shows the dummy_activity layout,
 * with no further behaviour.
 */
package com.garmevel.gbcloset.common.ui;

import android.os.Bundle;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.utils.GBLogger;

public class DummyActivity extends GBActivity {
    private static GBLogger LOG = new GBLogger(DummyActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dummy_activity);
    }
}
