/*
 * A File that reads its whole text once when it is built and keeps it in content for subclasses to
 * parse. Over a Parcel it sends the absolute path and the cached text, and the Parcel constructor
 * rebuilds from those without reading the file again.
 */
package com.dorvalia.one.task.util.processutil;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import lombok.SneakyThrows;

public class ProcFile extends File implements Parcelable {

    public static final Parcelable.Creator<ProcFile> CREATOR = new ProcFileCreator();

    final String content;

    ProcFile(String path) {
        super(path);
        content = readFile(path);
    }

    /**
     * Must read the path and then the text, the order writeToParcel writes them.
     */
    ProcFile(Parcel parcel) {
        super(parcel.readString());
        content = parcel.readString();
    }

    @SneakyThrows
    static String readFile(String path)   {
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            String linePrefix = "";
            while (line != null) {
                builder.append(linePrefix).append(line);
                linePrefix = "\n";
                line = reader.readLine();
            }
            return builder.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

    }

    @Override
    public long length() {
        // Reports the length of the cached text in characters, not the size on disk.
        return content.length();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(getAbsolutePath());
        parcel.writeString(content);
    }

}
