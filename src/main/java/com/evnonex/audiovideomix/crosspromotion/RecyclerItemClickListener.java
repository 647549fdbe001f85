/*
 * Lets the RecyclerView pass each touch through onInterceptTouchEvent, where a GestureDetector
 * decides whether the event completes a single tap. Only then are the child under the finger and
 * its adapter position handed to the listener.
 */
package com.evnonex.audiovideomix.crosspromotion;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a single tap on a RecyclerView item as OnItem(view, position).
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface onItemClickListener {
        void OnItem(View view, int position);
    }

    private onItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, onItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only the up event of a tap makes the detector return true; down and scroll
                // events return false, so one tap makes one OnItem call.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) while the adapter has changes not
            // yet laid out.
            listener.OnItem(child, view.getChildAdapterPosition(child));
        }
        // Never intercepting keeps scrolling and the children's own clicks working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
