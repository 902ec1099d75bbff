/*
 * Touch listener that feeds each intercepted event to a GestureDetector; when the detector reports
 * a single tap over a child row, it calls the listener with that row's view and adapter position.
 */
package com.ice.kolbimas.ui.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells which row of a RecyclerView was tapped.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener _listener;
    private GestureDetector _gestureDetector;

    public RecyclerItemClickListener(Context pContext, OnItemClickListener pListener) {
        _listener = pListener;
        _gestureDetector = new GestureDetector(pContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only this callback returns true, so the detector reports handling just on the up
                // event of a tap; the down event and scrolls return false, and the list still
                // scrolls.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView pView, MotionEvent pEvent) {
        View childView = pView.findChildViewUnder(pEvent.getX(), pEvent.getY());
        if (childView != null && _listener != null && _gestureDetector.onTouchEvent(pEvent)) {
            // The position can be RecyclerView.NO_POSITION while the adapter's data is changing.
            _listener.onItemClick(childView, pView.getChildAdapterPosition(childView));
            // Consuming the event keeps the tap from reaching the row itself.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView pView, MotionEvent pEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
