package app.transfer;

import androidx.fragment.app.DialogFragment;

import app.database2.IftDaoImpl;
import app.database2.PslDaoImpl;
import app.model.AccountEntity;
import app.model.UserProfile;
import app.landetra.LandeTraListFragment;

/**
 * Runs one database write, picking the fragment, entity and DAO by kind. Kind 0 needs a
 * TransferFragment with an AccountEntity. Any other kind needs a LandeTraListFragment with a
 * UserProfile. A mismatch throws ClassCastException.
 */
public final class DbWriteTask implements Runnable {
    public final int kind;
    public final Object entity;
    public final DialogFragment fragment;

    public DbWriteTask(DialogFragment fragment, Object entity, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public final void run() {
        // kind 0 saves an account entity; any other kind deletes a LandeTra entry and closes its dialog
        switch (kind) {
            case 0:
                TransferFragment transferFragment = (TransferFragment) fragment;
                AccountEntity accountEntity = (AccountEntity) entity;
                IftDaoImpl iftDaoImpl = (IftDaoImpl) transferFragment.database.iftDao();
                iftDaoImpl.database.b();
                iftDaoImpl.database.c();
                try {
                    iftDaoImpl.insertionAdapter.g(accountEntity);
                    iftDaoImpl.database.i();
                    return;
                } finally {
                    // f() runs whether or not g() throws; i() is reached only when g() returns
                    // normally.
                    iftDaoImpl.database.f();
                }
            default:
                LandeTraListFragment landeTraListFragment = (LandeTraListFragment) fragment;
                UserProfile userProfile = (UserProfile) entity;
                PslDaoImpl pslDaoImpl = (PslDaoImpl) landeTraListFragment.database.pslDao();
                pslDaoImpl.database.b();
                pslDaoImpl.database.c();
                try {
                    pslDaoImpl.deletionAdapter.f(userProfile);
                    pslDaoImpl.database.i();
                } finally {
                    pslDaoImpl.database.f();
                }
                // Reached only after the delete's finally completes. If the delete throws, the
                // dialog is not dismissed.
                LandeTraListFragment.progressDialog.dismiss();
                return;
        }
    }
}
