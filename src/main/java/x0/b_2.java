/*
 * Generic base holding an int id a and boolean flags c to f. It builds a short debug string from
 * its class tag and id. b() cancels a pending task held by the subclass x0.a_2, so it only works
 * when this is an x0.a_2 instance and throws ClassCastException otherwise.
 */
package x0;

import androidx.core.util.DebugUtils;

import android.content.Context;

public class b_2<D> {
    public int a;
    public a_2<D> b;
    public boolean c = false;
    public boolean d = false;
    public boolean e = true;
    public boolean f = false;

    public interface a_2<D> {  }

    /**
     * When h is non-null, it sets f if c is false. If i is also null, it sets h's i flag, calls
     * cancel(false) on h's g and, on success, moves h into i. h is cleared in both cases. It
     * returns true only when that cancel succeeded, so it returns false when h is null or i was
     * already set.
     */
    public final boolean b() {
        x0.a_2 loader = (x0.a_2) this;
        x0.a_2.a_3 task = loader.h;
        boolean cancelled = false;
        if (task != null) {
            if (!loader.c) {
                loader.f = true;
            }
            // Only cancel the running task when no other cancellation is pending
            if (loader.i == null) {
                c_2 runningTask = loader.h;
                runningTask.i.set(true);
                cancelled = runningTask.g.cancel(false);
                if (cancelled) {
                    loader.i = loader.h;
                }
            }
            loader.h = null;
        }
        return cancelled;
    }


    /**
     * The application context is fetched and discarded; nothing from context is stored.
     */
    public b_2(Context context) {
        context.getApplicationContext();
    }




    @Override
    public final String toString() {
        // DebugUtils writes the class tag, for example "b_2{1a2b3c", so an instance with a = 5
        // prints something like b_2{1a2b3c id=5}.
        StringBuilder builder = new StringBuilder(64);
        DebugUtils.buildShortClassTag(this, builder);
        builder.append(" id=");
        builder.append(a);
        builder.append("}");
        return builder.toString();
    }






}
