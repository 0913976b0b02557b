/*
 * Parcelable creator that rebuilds UpdateMetadata objects through the UpdateMetadata(Parcel)
 * constructor and allocates UpdateMetadata arrays of the requested length for bulk unparceling.
 */
package def.zalletor.updater.loader;

import android.os.Parcel;
import android.os.Parcelable;

class UpdateMetadataCreator implements Parcelable.Creator<UpdateMetadata> {
    @Override
    public UpdateMetadata createFromParcel(Parcel parcel) {
        return createMetadata(parcel);
    }

    @Override
    public UpdateMetadata[] newArray(int count) {
        return newMetadataArray(count);
    }

    public UpdateMetadata createMetadata(Parcel parcel) {
        return new UpdateMetadata(parcel);
    }

    public UpdateMetadata[] newMetadataArray(int count) {
        return new UpdateMetadata[count];
    }
}
