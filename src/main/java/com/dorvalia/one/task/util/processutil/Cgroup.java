/*
 * Reads a process's cgroup listing through ProcFile, turns each line it can parse into a
 * ControlGroup, and lets callers look up the group bound to a named controller. The parsed list
 * goes into a Parcel after the path and text that the base class writes.
 */
package com.dorvalia.one.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

public final class Cgroup extends ProcFile {

    public static final Parcelable.Creator<Cgroup> CREATOR = new CgroupCreator();
    private final ArrayList<ControlGroup> groups;

    private Cgroup(String path) {
        super(path);
        // ProcFile joins lines with newlines, so this split gets the file's lines back.
        String lines[] = content.split("\n");
        groups = new ArrayList<>();
        // A line that ControlGroup cannot parse is dropped, so the list can be shorter than the
        // file.
        for(String line : lines)
            try {
                groups.add(new ControlGroup(line));
                continue;
            } catch(Exception ignored) {
                continue;
            }
    }

    private Cgroup(Parcel parcel) {
        super(parcel);
        // Reads in the order writeToParcel writes: base path and text first, then the list.
        groups = parcel.createTypedArrayList(ControlGroup.CREATOR);

    }

    public static Cgroup get(int pid) {
        return new Cgroup(String.format("/proc/%d/cgroup", pid));
    }

    public ControlGroup getGroup(String controller) {
        for(Iterator<ControlGroup> iterator = groups.iterator(); iterator.hasNext();) {
            ControlGroup controlgroup = iterator.next();
            String names[] = controlgroup.controllers.split(",");
            int i = names.length;
            for(int j = 0; j < i; j++) {
                String name = names[j];
                if(name.equals(controller))
                        return controlgroup;

            }

        }
        return null;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeTypedList(groups);
    }

}
