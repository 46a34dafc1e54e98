/*
 * Server-side base for the marker delegate, attached under the same descriptor the proxy writes,
 * with asInterface turning a binder into a MarkerDelegate.
 */
package maps.internal;

import android.os.IBinder;
import android.os.IInterface;

public abstract class MarkerDelegateStub extends BinderStub implements MarkerDelegate
{
    public static MarkerDelegate asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        // In the same process, queryLocalInterface returns the attached object, which is used
        // directly without parceling; any other binder, such as one from another process, is
        // wrapped in a MarkerDelegateProxy.
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        MarkerDelegate marker;
        if (queryLocalInterface instanceof MarkerDelegate) {
            marker = (MarkerDelegate)queryLocalInterface;
        }
        else {
            marker = new MarkerDelegateProxy(binder);
        }
        return marker;
    }
    
    protected MarkerDelegateStub() {
        super("com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }
}
