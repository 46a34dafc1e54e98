/*
 * Client-side helper for calling a remote binder interface: newParcel starts a request with the
 * interface token, and the transact methods send it under a call code. transactWithReply returns
 * the reply for the caller to read and recycle, while transactNoReply either waits for and checks
 * a reply or sends one-way, depending on variant. Both transact methods recycle the request
 * parcel, so callers must not touch it afterwards.
 */
package maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
    // 0 waits for a reply in transactNoReply, any other value sends one-way
    public final int variant;
    public final IBinder remote;
    public final String descriptor;

    public BinderProxy(IBinder remote, String descriptor, int variant) {
        this.variant = variant;
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        // Both cases return the same binder; variant only changes how transactNoReply sends.
        switch (variant) {
            case 0: {
                return remote;
            }
            default: {
                return remote;
            }
        }
    }

    public final Parcel newParcel() {
        switch (variant) {
            case 0: {
                final Parcel data = Parcel.obtain();
                // The token lets the receiving stub's enforceInterface check that the call was
                // meant for this descriptor.
                data.writeInterfaceToken(descriptor);
                return data;
            }
            default: {
                final Parcel data = Parcel.obtain();
                data.writeInterfaceToken(descriptor);
                return data;
            }
        }
    }

    public final Parcel transactWithReply(final int n, final Parcel parcel) throws RemoteException {
        final Parcel obtain = Parcel.obtain();
        try {
            // Flag 0 makes the call synchronous, and readException throws any exception the remote
            // side wrote into the reply.
            this.remote.transact(n, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        }
        catch (final RuntimeException ex) {
            // Only runtime failures recycle the reply here; on success it is returned unrecycled
            // and the caller owns it.
            obtain.recycle();
            throw ex;
        }
        finally {
            parcel.recycle();
        }
    }

    // Remote failures are rethrown unchecked
    public final void transactNoReply(final int n, final Parcel parcel) {
        try {
            switch (this.variant) {
                case 0: {
                    final Parcel obtain = Parcel.obtain();
                    try {
                        this.remote.transact(n, parcel, obtain, 0);
                        obtain.readException();
                    }
                    finally {
                        parcel.recycle();
                        obtain.recycle();
                    }
                    return;
                }
                default: {
                    try {
                        // Flag 1 is IBinder.FLAG_ONEWAY: the call returns without waiting, there
                        // is no reply to read, and remote exceptions are not reported back.
                        this.remote.transact(n, parcel, null, 1);
                    }
                    finally {
                        parcel.recycle();
                    }
                    return;
                }
            }
        }
        catch (final Throwable thrown) {
            // The Throwable, including a checked RemoteException, is rethrown unchanged even
            // though this method declares none.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
