/*
 * Checks that touches are queued on the UI thread, scaled, and replayed to the engine on the next
 * frame. It also checks the engine calls made on pause, stop, resume, destroy and window focus
 * changes.
 */
package com.elvevan.klutchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.flurry.android.FlurryAgent;

import org.junit.Test;

import java.util.Arrays;

/** Touch input and lifecycle. */
public class InputAndLifecycleTest extends GameTestCase {
    /**
     * Makes one pointer for each x,y pair. Pointer ids start at 5 so they never equal their
     * indices, which lets the tests tell ids from indices.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for(int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i + 5;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchIsScaledAndReplayedOnceOnNextFrame() {
        startEngine();
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 20));
        assertEquals(0, ShadowKEGame.calls.size());
        frame();
        frame();
        // startEngine made the surface twice the view size, so (10,20) becomes (20,40). The touch
        // has type 0 (down) and id 5, and it is replayed on the first frame only.
        assertEquals(Arrays.asList("handleTouch 0 20 40 5", "update", "draw", "update", "draw"), ShadowKEGame.calls);
    }

    @Test
    public void moveQueuesEveryPointerAndSecondPointerKeepsItsId() {
        startEngine();
        // The pointer index bits select pointer 1, so only that pointer is queued, as a down (type
        // 0) at (60,80) with id 6.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40));
        // A move (type 2) queues both pointers, giving (22,42) for id 5 and (62,82) for id 6.
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
        // The index bits are zero, so pointer 0 is queued as an up (type 1) at (24,44) with id 5.
        // All four touches run in queue order on one frame.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 12, 22, 32, 42));
        frame();
        assertEquals(Arrays.asList("handleTouch 0 60 80 6", "handleTouch 2 22 42 5", "handleTouch 2 62 82 6",
                "handleTouch 1 24 44 5", "update", "draw"), ShadowKEGame.calls);
    }

    @Test
    public void pauseStopsFramesAndResumeRunsThem() {
        startEngine();
        // After pause and stop, a frame makes no engine call and the Flurry session has ended.
        controller.pause().stop();
        frame();
        assertEquals(Arrays.asList("handleBecomeInactive"), ShadowKEGame.calls);
        assertFalse(FlurryAgent.isSessionActive());

        controller.start().resume();
        frame();
        assertEquals(Arrays.asList("handleBecomeInactive", "handleBecomeActive", "update", "draw"), ShadowKEGame.calls);

        // Destroy ends with handleWillTerminate.
        controller.pause().stop().destroy();
        assertEquals("handleWillTerminate", ShadowKEGame.calls.get(ShadowKEGame.calls.size() - 1));
    }

    @Test
    public void resumeWithoutFocusWaitsForFocus() {
        startEngine();
        controller.pause();
        controller.windowFocusChanged(false);
        // A resume without window focus makes no handleBecomeActive call. The first focus gain
        // makes one, and the repeated focus gain adds none.
        controller.resume();
        assertEquals(Arrays.asList("handleBecomeInactive"), ShadowKEGame.calls);
        controller.windowFocusChanged(true);
        controller.windowFocusChanged(true);
        assertEquals(Arrays.asList("handleBecomeInactive", "handleBecomeActive"), ShadowKEGame.calls);
    }
}
