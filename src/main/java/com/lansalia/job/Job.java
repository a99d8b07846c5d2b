/*
 * Holds the settings for one scheduled job: its id, type, interval, and the repeating, wakeup and
 * charging flags. Only the Builder can create a Job. Builder.create copies the builder's fields
 * into a new Job, and JobManager reads them through the getters when it schedules the alarm. The
 * finish callback is not part of the builder and is attached afterwards with setJobScheduled.
 */
package com.lansalia.job;

import android.Manifest;
import android.support.annotation.CheckResult;
import android.support.annotation.RequiresPermission;

import com.lansalia.job.service.SmartJobService;

public class Job {

    private int jobId;
    private Type jobType;
    private long intervalMillis;
    private boolean requireCharging;
    private boolean repeating = false;
    /**
     * Set only through setJobScheduled, never by the Builder, so it stays null until a caller
     * attaches a service.
     */
    private JobScheduledCallback jobScheduled;
    private boolean wakeup = false;

    public boolean isRequireCharging() {
        return requireCharging;
    }

    public int getJobId() {
        return jobId;
    }

    public Type getJobType() {
        return jobType;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public boolean isWakeup() {
        return wakeup;
    }

    /**
     * Copies the builder's values, so changing the builder after create does not affect this Job.
     */
    private Job(Builder builder) {
        jobId = builder.jobId;
        jobType = builder.jobType;
        requireCharging = builder.requireCharging;
        repeating = builder.repeating;
        wakeup = builder.wakeup;
        intervalMillis = builder.intervalMillis;
    }

    public JobScheduledCallback getJobScheduled() {
        return jobScheduled;
    }

    public void setJobScheduled(SmartJobService jobScheduled) {
        this.jobScheduled = jobScheduled;
    }


    public static final class Builder {

        private int jobId;
        private Type jobType;
        private String jobTaskTag;
        private long intervalMillis;
        private boolean requireCharging;
        private boolean repeating = false;
        private boolean wakeup = false;

        public Builder(int jobId, String jobTaskTag, Type jobType) {

            setJobId(jobId);
            setJobTaskTag(jobTaskTag);
            setJobType(jobType);
        }

        private void setJobId(int jobId) {
            this.jobId = jobId;
        }

        private void setJobType(Type jobType) {
            this.jobType = jobType;
        }

        private void setJobTaskTag(String jobTaskTag) {
            this.jobTaskTag = jobTaskTag;
        }

        @CheckResult
        public Builder setRequireCharging(boolean requireCharging) {
            this.requireCharging = requireCharging;
            return this;
        }

        @CheckResult
        public Builder setRepeating(boolean repeating, long intervalMillis) {
            this.intervalMillis = intervalMillis;
            this.repeating = repeating;
            return this;
        }

        @CheckResult
        public Builder setTime(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            return this;
        }

        @RequiresPermission(allOf = Manifest.permission.WAKE_LOCK)
        public Builder wakeupFinish(boolean wakeup) {
            this.wakeup = wakeup;
            return this;
        }

        public Job create() {
            return new Job(this);
        }

    }


    /**
     * Only one type exists, and JobManager's switch in addJob handles it.
     */
    public enum Type {
        JOB_TYPE_ALARM
    }
}
