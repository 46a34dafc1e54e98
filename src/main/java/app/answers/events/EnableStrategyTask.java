/*
 * Turns event handling on: it builds fresh AppInfo and a files manager, registers the controller
 * as a rollover listener and installs a new ActiveEventStrategy. The new strategy has no upload
 * handler until an EventSubmitTask applies settings, so until then its sendEvents only logs. A
 * failure is logged and leaves the previous strategy in place.
 */
package app.answers.events;

import io.fabric.sdk.android.Fabric;

public final class EnableStrategyTask implements Runnable {
    public final AnswersCore controller;

    public EnableStrategyTask(AnswersCore controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        try {
            AppInfo appInfo = this.controller.appInfoFactory.createAppInfo();
            AnswersFilesManager fileManager = this.controller.idManager.createFilesManager();
            if (controller != null) {
                fileManager.rolloverListeners.add(controller);
            }
            this.controller.strategy = new ActiveEventStrategy(controller.kit, controller.context,
                    this.controller.executor, fileManager, this.controller.dataStore, appInfo, controller.config);
        } catch (Exception e) {
            Fabric.getLogger().log("Answers", 6);
        }

    }
}
