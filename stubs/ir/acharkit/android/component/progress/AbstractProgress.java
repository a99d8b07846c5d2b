/*
 * Stands in for AcharKit's AbstractProgress (ir.acharkit.android.component.progress), a library no
 * registry serves: the base of the loading views that Progress shows and hides.
 */
package ir.acharkit.android.component.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class AbstractProgress extends View {

    public AbstractProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts the loading animation.
     */
    public abstract void start();

    /**
     * Stops the loading animation.
     */
    public abstract void stop();
}
