package maps.internal;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import descriptors.BitmapDescriptor;

/**
 * Remote factory that wraps a bitmap in a BitmapDescriptor across a binder.
 */
public interface BitmapDescriptorFactory extends IInterface
{
    BitmapDescriptor fromBitmap(final Bitmap p0) throws RemoteException;
}
