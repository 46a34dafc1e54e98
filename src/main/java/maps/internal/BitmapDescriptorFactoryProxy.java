/*
 * Client proxy for the bitmap descriptor factory delegate, built with variant 0 under that
 * delegate's descriptor.
 */
package maps.internal;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class BitmapDescriptorFactoryProxy extends BinderProxy implements BitmapDescriptorFactory
{
    public BitmapDescriptorFactoryProxy(final IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate", 0);
    }
    
    @Override
    public final IObjectWrapper fromBitmap(final Bitmap bitmap) throws RemoteException {
        // After the token the bitmap is written, call code 6 is sent, and the binder read from the
        // reply is wrapped as an IObjectWrapper before the reply is recycled.
        Parcel parcel = this.newParcel();
        ParcelUtils.write(parcel, bitmap);
        Parcel reply = this.transactWithReply(6, parcel);
        IObjectWrapper descriptor = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return descriptor;
    }
}
