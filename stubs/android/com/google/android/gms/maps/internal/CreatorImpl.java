/*
 * STAND-IN, not the real thing: the Maps module of Google Play services, the host side of a map
 * that a device's Play services supplies and Robolectric cannot. The real play-services-maps client
 * (SupportMapFragment, GoogleMap, Marker, UiSettings, Projection, CameraUpdateFactory,
 * BitmapDescriptorFactory) loads a class of this name from Play services and works through the
 * delegates it hands out. This one keeps the map's state in memory (camera, markers, listeners,
 * UI settings, the my-location layer) and draws no tiles. install() puts it where the client keeps
 * the module it loaded; tapInfoWindow(..) and tapMyLocationButton() are a user's touches on the map.
 */
package com.google.android.gms.maps.internal;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public final class CreatorImpl extends Binder implements zze {

    /** The map last handed to an app, the one a user would be looking at. */
    public static MapState lastMap;

    /** Makes the client use this module, as it would use the one Play services loads. */
    public static void install() throws IllegalAccessException {
        for (Field field : zzbz.class.getDeclaredFields()) {
            if (field.getType() == zze.class) {
                field.setAccessible(true);
                field.set(null, new CreatorImpl());
            }
        }
        lastMap = null;
    }

    @Override
    public IMapFragmentDelegate zzc(IObjectWrapper activity) {
        return proxy(IMapFragmentDelegate.class, new FragmentState());
    }

    @Override
    public ICameraUpdateFactoryDelegate zze() {
        return proxy(ICameraUpdateFactoryDelegate.class, new Delegate() {
            @Override
            Object call(String name, Object[] a) {
                if (name.equals("newLatLngZoom")) {
                    LatLng target = (LatLng) a[0];
                    float zoom = (Float) a[1];
                    UnaryOperator<CameraPosition> update = c -> new CameraPosition(target, zoom, c.tilt, c.bearing);
                    return ObjectWrapper.wrap(update);
                }
                // Every other camera update throws here, though Play services builds all of them.
                return super.call(name, a);
            }
        });
    }

    @Override
    public com.google.android.gms.internal.maps.zze zzf() {
        // BitmapDescriptorFactory's delegate: fromBitmap(bitmap) keeps the bitmap as the icon.
        return proxy(com.google.android.gms.internal.maps.zze.class, new Delegate() {
            @Override
            Object call(String name, Object[] a) {
                if (a.length == 1 && a[0] instanceof android.graphics.Bitmap) {
                    return ObjectWrapper.wrap(a[0]);
                }
                // Other descriptors, such as resources or default markers, throw here, whereas
                // Play services supplies them.
                return super.call(name, a);
            }
        });
    }

    @Override
    public void zza(IObjectWrapper resources, int clientVersion) {
    }

    @Override
    public IMapViewDelegate zza(IObjectWrapper context, GoogleMapOptions options) {
        // MapView and street view are refused here, though Play services serves both.
        throw new UnsupportedOperationException("stand-in maps module: MapView");
    }

    @Override
    public IStreetViewPanoramaViewDelegate zza(IObjectWrapper context, StreetViewPanoramaOptions options) {
        throw new UnsupportedOperationException("stand-in maps module: street view");
    }

    @Override
    public IStreetViewPanoramaFragmentDelegate zzd(IObjectWrapper activity) {
        throw new UnsupportedOperationException("stand-in maps module: street view");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    static <T> T proxy(Class<T> type, Delegate delegate) {
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, delegate);
        delegate.self = proxy;
        return type.cast(proxy);
    }

    /**
     * One remote object: setX(v) keeps v, getX()/isX() give it back, other void calls do nothing;
     * subclasses answer the rest.
     */
    static class Delegate implements InvocationHandler {
        final Map<String, Object> props = new HashMap<>();
        Object self;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object[] a = args == null ? new Object[0] : args;
            String name = method.getName();
            if (name.equals("equals") && a.length == 1 && method.getParameterTypes()[0] == Object.class) {
                return proxy == a[0];
            } else if (name.equals("hashCode") && a.length == 0) {
                return System.identityHashCode(proxy);
            } else if (name.equals("toString") && a.length == 0) {
                return getClass().getSimpleName();
            } else if (name.equals("asBinder")) {
                return null;
            }
            Object result = call(name, a);
            if (result != null || method.getReturnType() == void.class) {
                return result;
            }
            // A getter that was never set answers false, 0 or null, whereas Play services reports
            // the real state, and there several UI settings, such as the my-location button and
            // the gestures, start enabled.
            Class<?> type = method.getReturnType();
            if (type == boolean.class) {
                return false;
            } else if (type == int.class) {
                return 0;
            } else if (type == float.class) {
                return 0f;
            }
            return null;
        }

        Object call(String name, Object[] a) {
            if (name.startsWith("set") && a.length == 1) {
                props.put(name.substring(3), a[0]);
                return null;
            } else if (name.startsWith("get") && a.length == 0) {
                return props.get(name.substring(3));
            } else if (name.startsWith("is") && a.length == 0) {
                return props.get(name.substring(2));
            } else if (name.startsWith("on") || name.startsWith("set")) {
                return null;
            }
            throw new UnsupportedOperationException("stand-in maps module: " + name);
        }
    }

    /** The SupportMapFragment's delegate: a plain view, and the map once it is asked for. */
    static final class FragmentState extends Delegate {
        MapState map;

        @Override
        Object call(String name, Object[] a) {
            switch (name) {
                case "onCreateView":
                    LayoutInflater inflater = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    map = map != null ? map : new MapState();
                    map.view = new FrameLayout(inflater.getContext());
                    return ObjectWrapper.wrap(map.view);
                case "getMapAsync":
                    zzap callback = (zzap) a[0];
                    map = map != null ? map : new MapState();
                    MapState ready = map;
                    // The map is handed over once it is ready, after the current message.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            callback.zza(ready.delegate);
                        } catch (RemoteException e) {
                            throw new IllegalStateException(e);
                        }
                    });
                    return null;
                case "isReady":
                    return map != null;
                case "getMap":
                    return map == null ? null : map.delegate;
                default:
                    return super.call(name, a);
            }
        }
    }

    /** One map: its camera, markers, listeners and UI settings. */
    public static final class MapState extends Delegate {
        public final List<MarkerState> markers = new ArrayList<>();
        public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
        final IGoogleMapDelegate delegate;
        final IUiSettingsDelegate uiSettings = proxy(IUiSettingsDelegate.class, new Delegate());
        View view;
        int markerCount;

        MapState() {
            delegate = proxy(IGoogleMapDelegate.class, this);
            lastMap = this;
        }

        @Override
        Object call(String name, Object[] a) {
            switch (name) {
                case "getCameraPosition":
                    return camera;
                case "moveCamera":
                case "animateCamera":
                // The callback passed with these animations is never called here, whereas a device
                // calls its onFinish once the move completes.
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    UnaryOperator<CameraPosition> update = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    // The zoom is kept as given, whereas on a device it stays within the map's
                    // minimum and maximum zoom levels.
                    camera = update.apply(camera);
                    // The camera settles after the current message, then the idle listener hears.
                    new Handler(Looper.getMainLooper()).post(this::cameraIdle);
                    return null;
                case "addMarker":
                    MarkerState marker = new MarkerState(this, "m" + markerCount++, (MarkerOptions) a[0]);
                    markers.add(marker);
                    return marker.delegate;
                case "clear":
                    markers.clear();
                    return null;
                case "getUiSettings":
                    return uiSettings;
                case "getProjection":
                    return proxy(IProjectionDelegate.class, new Delegate() {
                        @Override
                        Object call(String name, Object[] a) {
                            return name.equals("getVisibleRegion") ? visibleRegion() : super.call(name, a);
                        }
                    });
                default:
                    return super.call(name, a);
            }
        }

        /**
         * Only the idle listener hears of a move here, whereas a device also tells the
         * move-started and move listeners.
         */
        void cameraIdle() {
            zzn listener = (zzn) props.get("OnCameraIdleListener");
            try {
                if (listener != null) {
                    listener.onCameraIdle();
                }
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }

        /** What the view shows: the camera target in the middle, 256 pixels to the world at zoom 0. */
        VisibleRegion visibleRegion() {
            // The library's world is 256 dp wide at zoom 0, so at densities other than 1 this
            // region differs from a device's. Tilt and bearing are also ignored, so the region is
            // always an upright rectangle.
            double world = 256 * Math.pow(2, camera.zoom);
            double x = (camera.target.longitude + 180) / 360 * world;
            double sin = Math.sin(Math.toRadians(camera.target.latitude));
            double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
            int width = view == null ? 0 : view.getWidth();
            int height = view == null ? 0 : view.getHeight();
            LatLng nearLeft = fromPixels(x - width / 2.0, y + height / 2.0, world);
            LatLng nearRight = fromPixels(x + width / 2.0, y + height / 2.0, world);
            LatLng farLeft = fromPixels(x - width / 2.0, y - height / 2.0, world);
            LatLng farRight = fromPixels(x + width / 2.0, y - height / 2.0, world);
            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
        }

        static LatLng fromPixels(double x, double y, double world) {
            double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
            return new LatLng(latitude, x / world * 360 - 180);
        }

        /** A tap on the marker's info window. */
        public void tapInfoWindow(MarkerState marker) throws RemoteException {
            zzab listener = (zzab) props.get("OnInfoWindowClickListener");
            if (listener != null) {
                listener.zze(marker.delegate);
            }
        }

        /**
         * A tap on the my-location button, shown while the my-location layer and the button are on.
         * Returns whether the app's listener took the tap; if not, a device would centre the map on
         * the user's position, which this stand-in has none of.
         */
        public boolean tapMyLocationButton() throws RemoteException {
            zzav listener = (zzav) props.get("OnMyLocationButtonClickListener");
            if (!Boolean.TRUE.equals(props.get("MyLocationEnabled"))
                    || !uiSettings.isMyLocationButtonEnabled()) {
                throw new IllegalStateException("the my-location button is not shown");
            }
            return listener != null && listener.onMyLocationButtonClick();
        }
    }

    /** One marker on a map. */
    public static final class MarkerState extends Delegate {
        public final String id;
        final MapState map;
        final zzt delegate;

        MarkerState(MapState map, String id, MarkerOptions options) {
            this.map = map;
            this.id = id;
            props.put("Position", options.getPosition());
            props.put("Title", options.getTitle());
            props.put("Snippet", options.getSnippet());
            props.put("Visible", options.isVisible());
            props.put("Icon", options.getIcon() == null ? null : options.getIcon().zzb());
            delegate = proxy(zzt.class, this);
        }

        public String title() {
            return (String) props.get("Title");
        }

        public LatLng position() {
            return (LatLng) props.get("Position");
        }

        /** The marker's icon as drawn, or null for the default pin. */
        public android.graphics.Bitmap icon() {
            IObjectWrapper icon = (IObjectWrapper) props.get("Icon");
            return icon == null ? null : ObjectWrapper.unwrap(icon);
        }

        @Override
        Object call(String name, Object[] a) {
            switch (name) {
                case "getId":
                    return id;
                case "remove":
                    map.markers.remove(this);
                    return null;
                case "zzj":
                    // hashCodeRemote() and equalsRemote(other)
                    return a.length == 0 ? (Object) System.identityHashCode(delegate) : (Object) (a[0] == delegate);
                case "zzg":
                    props.put("Icon", a[0]);
                    return null;
                case "zze":
                    props.put("Tag", a[0]);
                    return null;
                case "zzk":
                    return props.get("Tag");
                case "showInfoWindow":
                case "hideInfoWindow":
                    props.put("InfoWindowShown", name.equals("showInfoWindow"));
                    return null;
                default:
                    return super.call(name, a);
            }
        }
    }
}
