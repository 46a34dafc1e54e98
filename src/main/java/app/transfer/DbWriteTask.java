package app.transfer;

import androidx.fragment.app.DialogFragment;

import app.database2.IftDaoImpl;
import app.database2.PslDaoImpl;
import app.model.AccountEntity;
import app.model.UserProfile;
import app.landetra.LandeTraListFragment;
import com.ixranor.kps.data.db.KPSDatabase;

/**
 * Runs one database write, picking the fragment, entity and DAO by kind. Kind 0 needs a
 * TransferFragment with an AccountEntity. Kind 2 saves a UserProfile sent to from a LandeTra
 * screen. Any other kind needs a LandeTraListFragment with a UserProfile. A mismatch throws
 * ClassCastException.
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
                iftDaoImpl.database.assertNotSuspendingTransaction();
                iftDaoImpl.database.beginTransaction();
                try {
                    iftDaoImpl.insertionAdapter.insert(accountEntity);
                    iftDaoImpl.database.setTransactionSuccessful();
                    return;
                } finally {
                    // endTransaction() runs whether or not insert() throws; setTransactionSuccessful() is reached
                    // only when insert() returns normally.
                    iftDaoImpl.database.endTransaction();
                }
            case 2:
                // a LandeTra recipient sent to is saved
                PslDaoImpl savedPsl = (PslDaoImpl) KPSDatabase.getInstance(fragment.getContext()).pslDao();
                savedPsl.database.beginTransaction();
                try {
                    savedPsl.insertionAdapter.insert(entity);
                    savedPsl.database.setTransactionSuccessful();
                    return;
                } finally {
                    savedPsl.database.endTransaction();
                }
            default:
                LandeTraListFragment landeTraListFragment = (LandeTraListFragment) fragment;
                UserProfile userProfile = (UserProfile) entity;
                PslDaoImpl pslDaoImpl = (PslDaoImpl) landeTraListFragment.database.pslDao();
                pslDaoImpl.database.assertNotSuspendingTransaction();
                pslDaoImpl.database.beginTransaction();
                try {
                    pslDaoImpl.deletionAdapter.handle(userProfile);
                    pslDaoImpl.database.setTransactionSuccessful();
                } finally {
                    pslDaoImpl.database.endTransaction();
                }
                // Reached only after the delete's finally completes. If the delete throws, the
                // dialog is not dismissed.
                LandeTraListFragment.progressDialog.dismiss();
                return;
        }
    }
}
