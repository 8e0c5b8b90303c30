/*
 * Holds one colon-separated cgroup line as hierarchy id, controller list and path, and moves the
 * three values through a Parcel in one fixed order.
 */
package com.dorvalia.one.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

public class ControlGroup implements Parcelable {
    public static final Parcelable.Creator<ControlGroup> CREATOR = new ControlGroupCreator();

    public final String controllers;

    public final String cgroupPath;

    private final int hierarchyId;

    /**
     * For 4:cpu,cpuacct:/bg this gives id 4, controllers cpu,cpuacct and path /bg. Fewer than
     * three parts or a non-numeric id throws, and Cgroup catches that and skips the line.
     */
    ControlGroup(String line) {
        String parts[] = line.split(":");
        hierarchyId = Integer.parseInt(parts[0]);
        controllers = parts[1];
        cgroupPath = parts[2];
    }

    private ControlGroup(Parcel parcel) {
        hierarchyId = parcel.readInt();
        controllers = parcel.readString();
        cgroupPath = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(hierarchyId);
        parcel.writeString(controllers);
        parcel.writeString(cgroupPath);
    }

}
