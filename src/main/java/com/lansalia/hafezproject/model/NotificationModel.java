/*
 * Holds one notice from the update feed and carries it between components as a Parcelable.
 * writeToParcel and the private Parcel constructor must keep the same field order: three strings,
 * then data as JSON text or null, then olderThan, newerThan and currentVersion. isSameVersion
 * compares the build's version, which the caller sets through setCurrentVersion, with the window
 * the feed gives.
 */
package com.lansalia.hafezproject.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the update-notice feed: an "update" (data.force, data.url) or an "intent-view"
 * (data.url). It goes to MainActivity as the notificationModel extra, so data travels as its JSON
 * text.
 */
public class NotificationModel implements Parcelable {

    private String type;
    private String title;
    private String description;
    private JSONObject data;
    /**
     * Exclusive upper version bound; 0 means there is none.
     */
    private int olderThan;
    /**
     * Exclusive lower version bound.
     */
    private int newerThan;
    /**
     * This build's version as set by the caller; left at 0, it fails any newerThan of 0 or more.
     */
    private int currentVersion;

    public NotificationModel() {
    }

    private NotificationModel(Parcel in) {
        type = in.readString();
        title = in.readString();
        description = in.readString();
        // Must be read in exactly the order writeToParcel writes; a null data was written as a
        // null string.
        String json = in.readString();
        try {
            data = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            // Unparseable text leaves data null, so callers of getData must handle null.
            data = null;
        }
        olderThan = in.readInt();
        newerThan = in.readInt();
        currentVersion = in.readInt();
    }

    /**
     * True when the entry is meant for this build: its version is above newerThan and, unless
     * olderThan is 0 (no upper bound), below olderThan.
     */
    public boolean isSameVersion() {
        // For example, newerThan 10 and olderThan 15 accept versions 11 to 14; with olderThan 0,
        // every version above 10 passes.
        return currentVersion > newerThan && (olderThan == 0 || currentVersion < olderThan);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setOlderThan(int olderThan) {
        this.olderThan = olderThan;
    }

    public void setNewerThan(int newerThan) {
        this.newerThan = newerThan;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        // JSONObject is not Parcelable, so it travels as its text and is parsed again on reading.
        dest.writeString(data == null ? null : data.toString());
        dest.writeInt(olderThan);
        dest.writeInt(newerThan);
        dest.writeInt(currentVersion);
    }

    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };
}
