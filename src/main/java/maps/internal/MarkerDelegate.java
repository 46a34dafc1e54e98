/*
 * Marker operations callable over binder; the getters declare RemoteException, while remove and
 * setPosition declare none, matching the proxy's use of transactNoReply for them.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface MarkerDelegate extends IInterface
{
    boolean equalsRemote(final MarkerDelegate p0) throws RemoteException;
    
    String getId() throws RemoteException;
    
    int getIndex() throws RemoteException;
    
    LatLng getPosition() throws RemoteException;
    
    void remove();
    
    void setPosition(final LatLng p0);
}
