/*
 * Splits a process's statm text on whitespace and turns the first two page counts, total program
 * size and resident set, into bytes.
 */
package com.dorvalia.one.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class will read the /proc/[pid]/statm file
 */
public final class Statm extends ProcFile {
    public static final Parcelable.Creator<Statm> CREATOR = new StatmCreator();
    private final String[] fields;

    private Statm(String path) {
        super(path);
        fields = content.split("\\s+");
    }

    /**
     * Rebuilds fields from the Parcel after the base text, in the order writeToParcel wrote them.
     */
    private Statm(Parcel parcel) {
        super(parcel);
        fields = parcel.createStringArray();
    }

    public static Statm get(int pid) {
        return new Statm(String.format("/proc/%d/statm", pid));
    }

    // statm counts in pages of 4096 bytes
    public long getSize() {
        // A first field of 1000 gives 1000 * 4096 = 4,096,000 bytes.
        return Long.parseLong(fields[0]) * 4096L;
    }

    public long getResidentSetSize() {
        return Long.parseLong(fields[1]) * 4096L;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeStringArray(fields);
    }
}
