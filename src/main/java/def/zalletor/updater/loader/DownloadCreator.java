/*
 * Parcelable creator that rebuilds Download objects through the Download(Parcel) constructor and
 * allocates Download arrays of the requested length for bulk unparceling.
 */
package def.zalletor.updater.loader;

import android.os.Parcel;
import android.os.Parcelable;

import def.zalletor.updater.loader.UpdateMetadata.Download;

class DownloadCreator implements Parcelable.Creator<Download> {
    @Override
    public Download createFromParcel(Parcel parcel) {
        return createDownload(parcel);
    }

    @Override
    public Download[] newArray(int count) {
        return newDownloadArray(count);
    }

    public Download createDownload(Parcel parcel) {
        return new Download(parcel);
    }

    public Download[] newDownloadArray(int count) {
        return new Download[count];
    }
}
