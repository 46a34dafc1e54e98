/*
 * Server-side binder base that attaches itself under a descriptor, so an in-process
 * queryLocalInterface finds it, and routes incoming calls to dispatchTransact.
 */
package maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    public BinderStub(final String s) {
        this.attachInterface((IInterface)this, s);
    }

    public boolean dispatchTransact(final int n, final Parcel parcel, final Parcel out) {
        // Throwing null raises NullPointerException, so every call fails unless a subclass
        // overrides this.
        throw null;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(final int n, final Parcel in, final Parcel out, final int n2) throws RemoteException {
        boolean b = false;
        // Codes above IBinder.LAST_CALL_TRANSACTION go to Binder's built-in handling; lower codes
        // must carry this descriptor's token, or enforceInterface throws SecurityException.
        if (n > 16777215) {
            b = super.onTransact(n, in, out, n2);
        }
        else {
            in.enforceInterface(this.getInterfaceDescriptor());
        }
        return b || this.dispatchTransact(n, in, out);
    }
}
