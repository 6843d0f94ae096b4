/*
 * Clears MainActivity.exitPending; it is posted 2000 ms after a first back press.
 */
package info.bunny178.emojichooser.activity;

final class ResetExitFlagTask implements Runnable {
    final MainActivity activity;

    ResetExitFlagTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
