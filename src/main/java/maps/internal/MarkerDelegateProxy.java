/*
 * Client proxy for the marker delegate: each method builds a request with newParcel, sends it
 * under its own call code and, for getters, reads the result from the reply before recycling it.
 * It is built with variant 0, so remove and setPosition also wait for the reply and rethrow any
 * remote exception unchecked.
 */
package maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public final class MarkerDelegateProxy extends BinderProxy implements MarkerDelegate
{
    public MarkerDelegateProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IMarkerDelegate", 0);
    }
    
    @Override
    public final boolean equalsRemote(final MarkerDelegate markerDelegate) throws RemoteException {
        Parcel parcel = this.newParcel();
        ParcelUtils.writeDelegate(parcel, markerDelegate);
        // The reply replaces the parcel variable; the request was already recycled inside
        // transactWithReply.
        parcel = this.transactWithReply(16, parcel);
        // A nonzero int in the reply means true.
        final boolean b = parcel.readInt() != 0;
        parcel.recycle();
        return b;
    }
    
    @Override
    public final String getId() throws RemoteException {
        final Parcel transactWithReply = this.transactWithReply(2, this.newParcel());
        final String string = transactWithReply.readString();
        transactWithReply.recycle();
        return string;
    }
    
    @Override
    public final int getIndex() throws RemoteException {
        final Parcel transactWithReply = this.transactWithReply(17, this.newParcel());
        final int index = transactWithReply.readInt();
        transactWithReply.recycle();
        return index;
    }
    
    @Override
    public final LatLng getPosition() throws RemoteException {
        final Parcel transactWithReply = this.transactWithReply(4, this.newParcel());
        final LatLng latLng = ParcelUtils.readParcelable(transactWithReply, LatLng.CREATOR);
        transactWithReply.recycle();
        return latLng;
    }
    
    @Override
    public final void remove() {
        this.transactNoReply(1, this.newParcel());
    }
    
    @Override
    public final void setPosition(final LatLng latLng) {
        final Parcel parcel = this.newParcel();
        ParcelUtils.write(parcel, latLng);
        this.transactNoReply(3, parcel);
    }
}
