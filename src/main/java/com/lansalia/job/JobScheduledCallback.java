/*
 * Callback invoked with the finished job when its alarm fires.
 */
package com.lansalia.job;

import android.content.Context;

import java.io.Serializable;

public interface JobScheduledCallback extends Serializable {
    void onJobFinish(Context context, Job job);
}
