package hu.zaldetra.android.timer;

import java.util.TimerTask;

import hu.zaldetra.android.LiquifyView;

/**
 * Runs on the view's timer; once no touch has come for 3 s it redraws the view.
 */
public class IdleCheckTask extends TimerTask {
    private final LiquifyView view;

    public IdleCheckTask(LiquifyView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() - view.lastTouchMs > 3000) {
            view.drawFrame();
        }
    }
}
