package com.elvevan.klutchengine;

/**
 * Queued by KEActivity.showDialog and run on the GL thread, where it hands the dialog to the game.
 */
class DialogRunnable implements Runnable {
    private String title;
    private String msg;

    DialogRunnable(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }

    @Override
    public void run() {
        KEGame.showDialog(this.title, this.msg);
    }
}
