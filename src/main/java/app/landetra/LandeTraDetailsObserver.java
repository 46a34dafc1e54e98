/*
 * Copies one saved recipient from the view model's LiveData into the transfer fragment's fields
 * and labels, then stops observing, so only the first value delivered is applied. The recipient's
 * address also picks the channel code that the fragment later sends as the service.
 */
package app.landetra;

import androidx.lifecycle.Observer;

import dialogs.MessageDialog;
import app.model.UserProfile;
import cylalio.CylaLioViewModel;

public final class LandeTraDetailsObserver implements Observer<UserProfile> {
   public final LandeTraTransferFragment fragment;
   public final CylaLioViewModel viewModel;
    public LandeTraDetailsObserver(LandeTraTransferFragment fragment,
                            CylaLioViewModel viewModel) {
      this.fragment = fragment;
      this.viewModel = viewModel;
   }

   @Override
    public void onChanged(UserProfile landetra) {
      // Removed before anything else, so later emissions of the same LiveData do not rewrite the
      // fragment's recipient fields.
      viewModel.cylaLio.removeObserver(this);

      LandeTraTransferFragment host = fragment;
      MessageDialog dialog = LandeTraTransferFragment.dialog;
      host.accountName = landetra.firstName;
      host.creditAccount = landetra.lastName;
      host.accountNameText.setText(host.accountName);
      host.accountNumberText.setText(host.creditAccount);
      host.bankNameText.setText(landetra.email);
      host.bankSortCode = landetra.phone;
      String landeTraText = "PESA Link send to " + landetra.address;
      host.nameText.setText(landeTraText);
      // Matching ignores case: "Phone" gives ACP, "card" gives ACC, and any other address, such as
      // "account", gives ACA.
      if (landetra.address.equalsIgnoreCase("phone")) {
         host.accountType = "ACP";
      } else if (landetra.address.equalsIgnoreCase("card")) {
         host.accountType = "ACC";
      } else {
         host.accountType = "ACA";
      }
   }
}
