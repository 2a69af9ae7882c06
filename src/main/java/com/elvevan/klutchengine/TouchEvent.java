/*
 * One touch record, drained from KEView.touches and passed to KEGame.handleTouch each frame.
 */
package com.elvevan.klutchengine;

class TouchEvent {
    public int pointerId;
    public int type;
    final KEView view;
    public int x;
    public int y;

    TouchEvent(KEView view) {
        this.view = view;
    }
}
