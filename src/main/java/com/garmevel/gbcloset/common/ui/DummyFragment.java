/*
 * Fragment that inflates the dummy_fragment layout and logs a debug line at each lifecycle
 * callback, so the order of calls can be followed in the log. Each override calls its superclass
 * method first, so GBFragment's handling still runs, including the cancellation of queued requests
 * in onDestroyView.
 */
package com.garmevel.gbcloset.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.utils.GBLogger;

public class DummyFragment extends GBFragment {
    private static GBLogger LOG = new GBLogger(DummyFragment.class);

    public void onCreate(Bundle onSaveInstanceState) {
        super.onCreate(onSaveInstanceState);
        LOG.debug("DummyFragment >> onCrerate() called");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LOG.debug("DummyFragment >> onCreateView() called");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.dummy_fragment, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LOG.debug("DummyFragment >> onAttach() called");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LOG.debug("DummyFragment >> onDetach() called");
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.debug("DummyFragment >> onStart() called");
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.debug("DummyFragment >> onResume() called");
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.debug("DummyFragment >> onPause() called");
    }

    @Override
    public void onStop() {
        super.onStop();
        LOG.debug("DummyFragment >> onStop() called");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOG.debug("DummyFragment >> onDestroyView() called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LOG.debug("DummyFragment >> onDestroy() called");
    }
}
