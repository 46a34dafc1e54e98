/*
 * Reaches the AppMeasurement class through reflection, so nothing breaks when it is absent. create
 * loads the class by name from the context's class loader, obtains an instance through
 * getInstance(Context) and looks up logEventInternal(String, String, Bundle). If any step fails it
 * returns null, so callers must check for null. logEvent invokes that method with the origin
 * "fab", the event name and the params, and drops any exception.
 */
package app.answers.events;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;

public final class AppMeasurementBridge {
    public final Object appMeasurement;
    public final Method logEventMethod;

    public AppMeasurementBridge(Class<?> clz, Object appMeasurement) throws NoSuchMethodException {
        this.appMeasurement = appMeasurement;
        this.logEventMethod = clz.getDeclaredMethod("isDataCollectionDefaultEnabled");
    }

    public static AppMeasurementBridge create(Context context) {
        Class<?> clz = loadAppMeasurementClass(context);
        if (clz == null) {
            return null;
        } else {
            Object am = getAppMeasurement(context, clz);
            if (am == null) {
                return null;
            } else {
                Method method = getLogEventMethod(clz);
                return (AppMeasurementBridge)(method == null ? null : new AppMeasurementBridge(am, method));
            }
        }
    }

    public final void logEvent(String eventName, Bundle params) {
        try {
            // Any exception from the reflective call, including one thrown inside the invoked
            // method, is swallowed here.
            this.logEventMethod.invoke(this.appMeasurement, "fab", eventName, params);
        } catch (Exception e) {
        }

    }


    private static Class<?> loadAppMeasurementClass(Context context) {
        try {
            return context.getClassLoader().loadClass("com.google.android.gms.measurement.AppMeasurement");
        } catch (Exception e) {
            return null;
        }
    }

    private static Object getAppMeasurement(Context context, Class<?> clz) {
        try {
            Method getInstance = clz.getDeclaredMethod("getInstance", Context.class);
            return getInstance.invoke(clz, context);
        } catch (Exception e) {
            return null;
        }
    }

    private static Method getLogEventMethod(Class<?> clz) {
        try {
            return clz.getDeclaredMethod("logEventInternal", String.class, String.class, Bundle.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * create uses this constructor once both the instance and the method are found.
     */
    public AppMeasurementBridge(Object appMeasurement, Method logEventMethod) {
        this.appMeasurement = appMeasurement;
        this.logEventMethod = logEventMethod;
    }
}
