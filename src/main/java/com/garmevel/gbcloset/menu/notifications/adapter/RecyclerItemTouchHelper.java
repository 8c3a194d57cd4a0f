/*
 * A swipe callback for the notification lists that moves only a message row's foreground layout
 * and passes a finished swipe to a listener. Each selection and drawing hook skips rows whose view
 * type is 1, the header type in both adapters. It casts the holder to TestInboxAdapter's or
 * InboxAdapter's message holder according to fromTest. That flag must match the adapter attached
 * to the RecyclerView, or the cast throws ClassCastException.
 */
package com.garmevel.gbcloset.menu.notifications.adapter;

import android.graphics.Canvas;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {
  private RecyclerItemTouchHelperListener listener;
  /**
   * Chooses which adapter's MyViewHolder class the hooks cast to.
   */
  private boolean fromTest;

  public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener, boolean fromTest) {
    super(dragDirs, swipeDirs);
    this.listener = listener;
    this.fromTest = fromTest;
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
      RecyclerView.ViewHolder target) {
    // Reports every move as accepted without reordering any data.
    return true;
  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    // Header rows have no foreground layout to move, so they are left to default handling.
    if (viewHolder != null && viewHolder.getItemViewType() != 1) {
      if (fromTest) {
        RelativeLayout foregroundView =
            ((TestInboxAdapter.MyViewHolder) viewHolder).notificationItemRelativeLayout;
        getDefaultUIUtil().onSelected(foregroundView);
      } else {
        RelativeLayout foregroundView =
            ((InboxAdapter.MyViewHolder) viewHolder).notificationItemRelativeLayout;
        getDefaultUIUtil().onSelected(foregroundView);
      }

    }
  }

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    if (viewHolder != null && viewHolder.getItemViewType() != 1) {
      if (fromTest) {
        RelativeLayout foregroundView =
            ((TestInboxAdapter.MyViewHolder) viewHolder).notificationItemRelativeLayout;
        getDefaultUIUtil().clearView(foregroundView);
      } else {
        RelativeLayout foregroundView =
            ((InboxAdapter.MyViewHolder) viewHolder).notificationItemRelativeLayout;
        getDefaultUIUtil().clearView(foregroundView);
      }
    }
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    // The adapter position is read when the swipe completes and passed on, so the listener gets a
    // position that counts header rows.
    listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
  }

  @Override
  public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
      RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
      boolean isCurrentlyActive) {
    // Drawing is routed to the foreground layout alone, so the default UI utility translates only
    // that view by dX and dY and the rest of the row stays in place.
    if (viewHolder != null && viewHolder.getItemViewType() != 1) {
      if (fromTest) {
        RelativeLayout foregroundView =
            ((TestInboxAdapter.MyViewHolder) viewHolder).notificationItemRelativeLayout;
        getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState,
            isCurrentlyActive);
      } else {
        RelativeLayout foregroundView =
            ((InboxAdapter.MyViewHolder) viewHolder).notificationItemRelativeLayout;
        getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
      }

    }
  }

  @Override
  public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
      float dX, float dY, int actionState, boolean isCurrentlyActive) {
    if (viewHolder != null && viewHolder.getItemViewType() != 1) {
      if (fromTest) {
        RelativeLayout foregroundView =
            ((TestInboxAdapter.MyViewHolder) viewHolder).notificationItemRelativeLayout;
        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState,
            isCurrentlyActive);
      } else {
        RelativeLayout foregroundView =
            ((InboxAdapter.MyViewHolder) viewHolder).notificationItemRelativeLayout;
        getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState,
            isCurrentlyActive);
      }

    }
  }

  @Override
  public int convertToAbsoluteDirection(int flags, int layoutDirection) {
    return super.convertToAbsoluteDirection(flags, layoutDirection);
  }

  /**
   * Implemented by the screen that owns the list so it can act on the swiped row, given the swipe
   * direction and adapter position.
   */
  public interface RecyclerItemTouchHelperListener {
    void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
  }
}
