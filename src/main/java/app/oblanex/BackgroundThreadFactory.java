/*
 * Thread factory that gives every thread it creates the name "AssetPackBackgroundExecutor";
 * INSTANCE is one shared instance.
 */
package app.oblanex;

import java.util.concurrent.ThreadFactory;

public final class BackgroundThreadFactory implements ThreadFactory {
   public static final BackgroundThreadFactory INSTANCE = new BackgroundThreadFactory();

   @Override
   public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "AssetPackBackgroundExecutor");
    }
}
