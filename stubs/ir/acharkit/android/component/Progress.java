/*
 * Stands in for AcharKit's Progress (ir.acharkit.android.component), a library no registry serves:
 * shows and hides a loading view, with the members the app calls, written from its callers.
 */
package ir.acharkit.android.component;

import android.content.Context;
import android.view.View;

import ir.acharkit.android.component.progress.AbstractProgress;

public class Progress {

    private AbstractProgress progress;

    public Progress(Context context) {
    }

    /**
     * The loading view that load() and hide() act on next.
     */
    public Progress setProgress(AbstractProgress progress) {
        this.progress = progress;
        return this;
    }

    /**
     * Shows the loading view and starts its animation.
     */
    public void load() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
            progress.start();
        }
    }

    /**
     * Stops the loading view and takes it off the screen.
     */
    public void hide() {
        if (progress != null) {
            progress.stop();
            progress.setVisibility(View.GONE);
        }
    }
}
