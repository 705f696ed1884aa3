/*
 * Gestures are built from a down event at the row's centre, a hold during which the main looper's
 * clock is advanced, and an up event. The length of the hold is what tells them apart. A tap lifts
 * after 50 ms, under the long-press timeout. A long press waits 100 ms past the timeout, so a
 * GestureDetector's delayed long-press message fires during the hold.
 */
package com.gardavia.imoji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageButton;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A finger on the screens' rows and toolbars, for the tests. */
final class Touch {

    static void tap(RecyclerView list, int position) {
        press(list, position, 50);
    }

    static void longPress(RecyclerView list, int position) {
        press(list, position, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** Opens the sticker dialog of the row at the position with a tap. */
    static Dialog dialogOf(RecyclerView list, int position) {
        tap(list, position);
        // This assumes the tap showed a dialog; otherwise it returns an earlier dialog or null.
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the toolbar's navigation (up) button. */
    static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child is clicked, and the navigation button is one of them.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private static void press(RecyclerView list, int position, long millis) {
        // This is null for a row that isn't laid out, and then the lines below fail.
        View row = list.getLayoutManager().findViewByPosition(position);
        // getX and getY are relative to the list, which is the coordinate space its
        // dispatchTouchEvent expects.
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the up event posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
