/*
 * Confirm action for the favorite-deletion dialog, which hands the fragment and the tapped item to
 * a UiUpdateRunnable with code 2.
 */
package app.fragments;

import app.executor.ExecutorHolder;
import app.handlers.UiUpdateRunnable;
import app.model.ApiResult;

public final class ConfirmDeleteListener implements dialogs.MessageDialog.ActionCallback {
    public final FavoritesFragment fragment;
    public final ApiResult item;

    public ConfirmDeleteListener(FavoritesFragment fragment, ApiResult item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onAction() {
        // The work goes to ExecutorHolder's shared executor instead of running inside the dialog
        // callback.
        ExecutorHolder.getInstance().executor.execute(new UiUpdateRunnable(fragment, item, 2));
    }
}
