/*
 * Turns touch events on a view into swipe and double-tap callbacks that subclasses override; each
 * hook does nothing by default. onTouch passes every event to a GestureDetector wired to
 * GestureHandler, which classifies each fling by the axis on which it moved farther. A fling
 * counts only when its distance and its speed on that axis both exceed 100, and the sign of the
 * distance picks the direction.
 */
package com.dordeza.lomorage

import android.content.Context
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener

internal open class SwipeGestureListener(ctx: Context) : OnTouchListener {
    private val gestureDetector: GestureDetector
    open fun onSwipeLeft() {}
    open fun onSwipeRight() {}
    open fun onSwipeUp() {}
    open fun onSwipeDown() {}
    open fun onDoubleTap() {}
    open fun onDoubleTapEvent() {}
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private inner class GestureHandler : SimpleOnGestureListener() {
        /**
         * Claiming the down event keeps the detector receiving the rest of the gesture; without it
         * onFling never fires.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            var result = false
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // For diffX -150, diffY 40 and velocityX -800, the horizontal branch applies, both
                // limits pass and onSwipeLeft fires. Equal magnitudes fall to the vertical branch.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                        result = true
                    }
                } else if (Math.abs(diffY) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_MIN_VELOCITY) {
                    if (diffY > 0) {
                        onSwipeDown()
                    } else {
                        onSwipeUp()
                    }
                    result = true
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return result
        }

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            this@SwipeGestureListener.onDoubleTap()
            return true
        }

        /**
         * This is called for the down, move and up events of the second tap, so the hook can run
         * several times per double tap.
         */
        override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
            this@SwipeGestureListener.onDoubleTapEvent()
            return true
        }
    }

    companion object {
        /**
         * Distances are in pixels and velocities in pixels per second, as GestureDetector reports
         * them.
         */
        private const val SWIPE_MIN_DISTANCE = 100
        private const val SWIPE_MIN_VELOCITY = 100
    }

    init {
        gestureDetector = GestureDetector(ctx, GestureHandler())
    }
}
