/*
 * Hands a database write for one fragment and saved profile to the shared executor when a message
 * dialog's action fires. The fields are fixed at construction, so each callback instance always
 * writes the same pair.
 */
package app.landetra;

import java.util.concurrent.Executor;

import dialogs.MessageDialog;
import app.executor.ExecutorHolder;
import app.model.UserProfile;
import app.transfer.DbWriteTask;

public final class DismissCallback implements MessageDialog.ActionCallback {
   public final LandeTraListFragment fragment;
   public final UserProfile bill;
   public DismissCallback(LandeTraListFragment fragment, UserProfile bill) {
      this.fragment = fragment;
      this.bill = bill;
   }
   @Override
   public void onAction() {
      LandeTraListFragment fragment = this.fragment;
      UserProfile bill = this.bill;
      MessageDialog dialog = LandeTraListFragment.progressDialog;
      Executor pool = ExecutorHolder.getInstance().executor;
      // The task receives the fragment, the profile and the constant 1. onAction only submits it
      // and does no work itself.
      pool.execute(new DbWriteTask(fragment,
              bill,
              1));
   }
}
