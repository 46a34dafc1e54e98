/*
 * An abstract loader whose subclasses supply loadInBackground. Its inner task a_3 calls that
 * method from doInBackground, and the fields h and i hold a_3 task instances.
 */
package x0;

import android.content.Context;

/**
 * Part of the loader copy (androidx.loader AsyncTaskLoader): a loader that loads on a background
 * task. h is the running task and i the task being cancelled, as b_2.b() reads them.
 */
public abstract class a_2<D> extends b_2<D> {
    public a_3 h;
    public a_3 i;

    public a_2(Context context) {
        super(context);
    }

    /** Does the load; runs on the task's thread. */
    public abstract D loadInBackground();

    /** The load task (AsyncTaskLoader.LoadTask). */
    public final class a_3 extends c_2<D> {
        /**
         * a_3 is an inner class, not a static one, so each task calls loadInBackground on the
         * loader that created it.
         */
        @Override
        public final D doInBackground() {
            return loadInBackground();
        }
    }
}
