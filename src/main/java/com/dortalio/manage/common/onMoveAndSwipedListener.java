package com.dortalio.manage.common;

/**
 * A list adapter whose rows can be dragged to a new place or swiped away.
 */
public interface onMoveAndSwipedListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
