/*
 * Binder contract through which one process tells another which database tables changed.
 * asInterface turns a raw IBinder into the callback. In the same process it returns the local
 * object; across processes it wraps the binder in CallbackProxy, which marshals each
 * onTablesInvalidated call into a one-way transaction.
 */
package app.database;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MultiInstanceInvalidationCallback extends IInterface {
    void onTablesInvalidated(String[] tables) throws RemoteException;

    abstract class CallbackStub extends Binder implements MultiInstanceInvalidationCallback {
        public static MultiInstanceInvalidationCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null local interface only comes back when the binder lives in this process
            // under this same descriptor string, so calls go straight to it without parceling.
            IInterface queryLocalInterface = binder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof MultiInstanceInvalidationCallback)) ? new CallbackProxy(binder) : (MultiInstanceInvalidationCallback) queryLocalInterface;
        }

        public static final class CallbackProxy implements MultiInstanceInvalidationCallback {
            public IBinder remote;

            public CallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final void onTablesInvalidated(String[] tables) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    // The descriptor written here must match the one the receiving stub checks, or
                    // the transaction is rejected on the other side.
                    obtain.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
                    obtain.writeStringArray(tables);
                    // Code 1 is the first user transaction code; flag 1 is FLAG_ONEWAY, so the
                    // call returns without waiting and no reply parcel is needed.
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
