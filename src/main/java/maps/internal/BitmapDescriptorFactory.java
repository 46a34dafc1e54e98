/*
 * Binder interface whose fromBitmap turns a Bitmap into an IObjectWrapper.
 */
package maps.internal;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface BitmapDescriptorFactory extends IInterface
{
    IObjectWrapper fromBitmap(final Bitmap p0) throws RemoteException;
}
