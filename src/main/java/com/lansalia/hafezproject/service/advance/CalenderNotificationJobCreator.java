/*
 * Turns a job tag into a job: only CalenderNotificationJob.TAG yields one, and any other tag
 * returns null.
 */
package com.lansalia.hafezproject.service.advance;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class CalenderNotificationJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        if (CalenderNotificationJob.TAG.equals(tag))
            return new CalenderNotificationJob();
        return null;
    }
}
