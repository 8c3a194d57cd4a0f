/*
 * Item animator for the collection list that skips remove animations until
 * disableRemoveAnimation(false) is called. While they are skipped, animateRemove marks the removal
 * finished at once and returns false, so no animation is queued. Removes that do animate last 1000
 * ms, and moves last 500 ms.
 */
package com.garmevel.gbcloset.collections.adapters;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public class CollectionListItemAnimator extends DefaultItemAnimator {
    private boolean mIsRemoveAnimationDisabled = true;

    private RecyclerView mRecyclerView;

    public CollectionListItemAnimator(RecyclerView recyclerView) {
        super();
        mRecyclerView = recyclerView;
        setRemoveDuration(1000);
        setMoveDuration(500);
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        if (mIsRemoveAnimationDisabled) {
            dispatchRemoveFinished(holder);
            return false;
        }

        return super.animateRemove(holder);
    }


    public void disableRemoveAnimation(boolean disable) {
        mIsRemoveAnimationDisabled = disable;
    }
}
