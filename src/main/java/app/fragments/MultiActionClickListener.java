/*
 * Routes clicks on AppInfoFragment's controls by mode. Mode 0 opens the app's store listing, mode
 * 1 stacks the terms screen on top, and any other value closes the host's terms dialog.
 */
package app.fragments;

import android.content.ActivityNotFoundException;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.ScreenHelpers;
import com.ixranor.kps.R;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int mode;
    public final AppInfoFragment host;

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                final AppInfoFragment appInfo = host;
                // The market: URI needs an installed store app. If none handles it, startActivity
                // throws ActivityNotFoundException, and the same listing is opened through the web
                // store address instead.
                try {
                    appInfo.startActivity(appInfo.buildStoreIntent("market://details"));
                } catch (final ActivityNotFoundException ignored) {
                    appInfo.startActivity(
                            appInfo.buildStoreIntent("https://play.google.com/store/apps/details")
                    );
                }
                break;
            }
            case 1: {
                final FragmentActivity activity = host.requireActivity();
                final androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
                final Fragment fragment = new TermsFragment();
                final androidx.fragment.app.FragmentTransaction transaction = ScreenHelpers.beginAnimated(
                        fragmentManager,
                        R.anim.slide_in,
                        R.anim.slide_out,
                        R.anim.slide_in,
                        R.anim.slide_out
                );
                // Using add rather than replace keeps the current screen underneath. Together with
                // addToBackStack, pressing back reverses the transaction and plays the exit
                // animations.
                transaction.add(
                        android.R.id.content,
                        fragment,
                        null
                );
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
            default: {
                // termsDialog must already exist on the host, or this throws NullPointerException.
                host.termsDialog.dismiss();
            }
        }
    }

    public MultiActionClickListener(AppInfoFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }
}
