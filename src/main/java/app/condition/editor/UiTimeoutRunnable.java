package app.condition.editor;

class UiTimeoutRunnable implements Runnable {
    final LocationTimerTask timerTask;

    UiTimeoutRunnable(LocationTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        // After five minutes of locating, stop and use what is available
        long elapsed = Math.abs(timerTask.locationDialogFragment.startTime  - System.currentTimeMillis());
        // 300000 ms is five minutes since startTime. With Math.abs, a clock moved backwards also
        // counts as elapsed time.
        if(elapsed > 300000) {
            timerTask.locationDialogFragment.stopLocating();
            timerTask.locationDialogFragment.startIfReady();
        }

    }
}
