/*
 * Opens external pages for AppInfoFragment by mode: 0 opens the app's store listing, and any other
 * mode opens a fixed website in a viewer app.
 */
package app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class RateAppClickListener implements View.OnClickListener {
    public final int mode;
    public final AppInfoFragment host;

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                final AppInfoFragment fragment = host;
                try {
                    // Uses the same fallback as MultiActionClickListener: if no store app is
                    // installed, the market: URI throws ActivityNotFoundException and the web
                    // store address is used instead.
                    fragment.startActivity(fragment.buildStoreIntent("market://details"));
                } catch (final ActivityNotFoundException ignored) {
                    fragment.startActivity(
                            fragment.buildStoreIntent("https://play.google.com/store/apps/details")
                    );
                }
                break;
            }
            default: {
                final Context context = host.requireContext();
                final Intent intent =
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://cooperative.example/")
                        );

                // resolveActivity returns null when no installed app can view the address; the
                // click then does nothing instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        }
    }

    public RateAppClickListener(AppInfoFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }
}
