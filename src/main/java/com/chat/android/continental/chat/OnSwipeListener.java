package com.chat.android.continental.chat;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a fling into a swipe direction.
 */
public class OnSwipeListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        return onSwipe(getDirection(e1.getX(), e1.getY(), e2.getX(), e2.getY()));
    }

    /**
     * Override to handle a swipe; returns whether it was handled.
     */
    public boolean onSwipe(Direction direction) {
        return false;
    }

    /**
     * The direction of the line from (x1, y1) to (x2, y2); screen y grows downwards.
     */
    public Direction getDirection(float x1, float y1, float x2, float y2) {
        double angle = (Math.toDegrees(Math.atan2(y1 - y2, x2 - x1)) + 360) % 360;
        return Direction.fromAngle(angle);
    }

    public enum Direction {
        up, down, left, right;

        public static Direction fromAngle(double angle) {
            if (angle >= 45 && angle < 135) {
                return up;
            } else if (angle >= 135 && angle < 225) {
                return left;
            } else if (angle >= 225 && angle < 315) {
                return down;
            }
            return right;
        }
    }
}
