/*
 * Reads a process's status text and looks up its Key: lines; getUid turns the Uid line into its
 * first number.
 */
package com.dorvalia.one.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class will read the /proc/[pid]/status file
 */
public final class Status extends ProcFile {
    public static final Parcelable.Creator<Status> CREATOR = new StatusCreator();

    private Status(String path) {
        super(path);
    }

    private Status(Parcel parcel) {
        super(parcel);
    }

    public static Status get(int pid) {
        return new Status(String.format("/proc/%d/status", pid));
    }

    /**
     * Scans every line on each call and returns the trimmed text after the first key-plus-colon
     * prefix, or null when no line has it.
     */
    private String getField(String key) {
        String lines[] = content.split("\n");
        int i = lines.length;
        for(int j = 0; j < i; j++) {
            String line = lines[j];
            if(!line.startsWith((new StringBuilder(key)).append(":").toString()))
                    continue;
            return line.split((new StringBuilder(key)).append(":").toString())[1].trim();
        }

        return null;
    }

    /**
     * Gives -1 when the Uid line is missing, because the null result throws inside the try. It
     * also gives -1 when the line's first value is not a number.
     */
    public int getUid() {
        int id = -1;
        try {
            id = Integer.parseInt(getField("Uid").split("\\s+")[0]);
        } catch (Exception e) {

        }
        return id;
    }


}
