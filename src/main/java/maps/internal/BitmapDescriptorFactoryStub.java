/*
 * Abstract server-side base for the bitmap descriptor factory, attached under the same descriptor
 * its proxy writes.
 */
package maps.internal;

public abstract class BitmapDescriptorFactoryStub extends BinderStub implements BitmapDescriptorFactory
{
    public static final int VERSION;
    
    protected BitmapDescriptorFactoryStub() {
        super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }
    
    static {
        VERSION = 0;
    }
}
