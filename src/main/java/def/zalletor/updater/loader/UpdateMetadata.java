/*
 * Carries one update check's result and can be flattened into a Parcel and rebuilt from one. A
 * Parcel stores values without names, so writeToParcel and the Parcel constructor must keep the
 * same field order in both UpdateMetadata and Download. Android rebuilds instances through the
 * CREATOR fields, which use UpdateMetadataCreator and DownloadCreator.
 */
package def.zalletor.updater.loader;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What UpdateLoader read from the update XML: the program, where to check next, and the newer
 * version's name, news and downloads. No downloads means nothing newer was found.
 */
public class UpdateMetadata implements Parcelable {
    public static final Creator<UpdateMetadata> CREATOR = new UpdateMetadataCreator();

    public String name;
    public String home;
    public String nextCheckUrl;
    public String versionName;
    public int nextCheck;
    /**
     * These lists start out empty rather than null because the Parcel constructor reads into them
     * instead of assigning them. UpdateController also calls downloads.isEmpty() without a null
     * check.
     */
    public List<String> news = new ArrayList<String>();
    public List<Download> downloads = new ArrayList<Download>();

    public UpdateMetadata() {
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public UpdateMetadata(Parcel parcel) {
        name = parcel.readString();
        home = parcel.readString();
        nextCheckUrl = parcel.readString();
        versionName = parcel.readString();
        nextCheck = parcel.readInt();
        // Fills the lists made by the field initialisers, in the order writeStringList and
        // writeTypedList wrote them.
        parcel.readStringList(news);
        parcel.readTypedList(downloads, Download.CREATOR);
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(home);
        parcel.writeString(nextCheckUrl);
        parcel.writeString(versionName);
        parcel.writeInt(nextCheck);
        parcel.writeStringList(news);
        // Each Download is written by its own writeToParcel and read back through Download.CREATOR
        // in the constructor.
        parcel.writeTypedList(downloads);
    }

    /**
     * One place to get the new version: caption is the row title, description an optional second
     * line, and url is opened when the row is chosen.
     */
    public static class Download implements Parcelable {
        public static final Creator<Download> CREATOR = new DownloadCreator();

        public String caption;
        public String url;
        public String description;

        public Download() {
        }

        /**
         * Reads caption, url and description in the order writeToParcel writes them.
         */
        public Download(Parcel parcel) {
            caption = parcel.readString();
            url = parcel.readString();
            description = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(caption);
            parcel.writeString(url);
            parcel.writeString(description);
        }
    }
}
