/*
 * Exercises the Room database singleton on a real SQLite file: opening it, reopening it, and
 * round-tripping rows through the DAO adapters while view models observe the tables. Writes go
 * through write, which runs the body inside a transaction on the app's shared executor and blocks
 * on a latch until it finishes. Reads go through await, which observes a LiveData and idles the
 * main looper until a predicate accepts the delivered value. closeDatabase runs after every test
 * and clears the static instance, so each test opens the database afresh.
 */
package com.ixranor.kps.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database2.BillDaoImpl;
import app.database2.IftDaoImpl;
import app.database2.PslDaoImpl;
import app.executor.ExecutorHolder;
import app.model.AccountEntity;
import app.model.ApiResult;
import app.model.UserProfile;
import app.saved.SavedItemViewModel;
import app.saved.SavedItemViewModelFactory;
import app.viewmodel.BillsViewModel;
import app.viewmodel.FavoritesViewModel;
import cylalio.CylaLioListViewModel;
import cylalio.CylaLioViewModel;
import cylalio.CylaLioViewModelFactory;

/** The local database through its own DAOs, view models and writer thread, on a real SQLite file. */
@RunWith(RobolectricTestRunner.class)
public class KPSDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // Closing releases the SQLite connection. Nulling the static field makes the next
        // getInstance build a new database object instead of handing back the closed one.
        if (KPSDatabase.instance != null) KPSDatabase.instance.close();
        KPSDatabase.instance = null;
    }

    @Test
    public void opensOneNamedVersionedDatabaseAndReopensTheSameFile() {
        KPSDatabase db = KPSDatabase.getInstance(app);
        // A second call, with the instance still open, must return the very same object.
        assertSame(db, KPSDatabase.getInstance(app));
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        // The file's stored version must equal the class constant, showing the schema was created
        // at the current version.
        assertEquals(KPSDatabase.VERSION, sql.getVersion());
        assertTrue(app.getDatabasePath(KPSDatabase.DATABASE_NAME).exists());
        // Counts the sqlite_master rows for the four table names, so a missing or renamed table
        // brings the count below 4.
        try (Cursor c = sql.query("SELECT count(*) FROM sqlite_master WHERE name IN ('savedift','savedeft','cylalio','savedBill')")) {
            c.moveToFirst();
            assertEquals(4, c.getInt(0));
        }
        // a second open of the existing file passes Room's schema and identity checks
        closeDatabase();
        KPSDatabase again = KPSDatabase.getInstance(app);
        // A different object shows the static instance really was reset, and the version check
        // repeats on a fresh connection to the same file.
        assertNotSame(db, again);
        assertEquals(KPSDatabase.VERSION, again.getOpenHelper().getWritableDatabase().getVersion());
    }

    @Test
    public void savedRecipientListFollowsInsertAndDeleteOffTheMainThread() throws Exception {
        KPSDatabase db = KPSDatabase.getInstance(app);
        PslDaoImpl dao = (PslDaoImpl) db.pslDao();
        LiveData list = new CylaLioListViewModel(app).cylaLioList;
        // A predicate that is always true accepts the first delivered list, which must be empty.
        assertEquals(0, ((List) await(list, v -> true)).size());

        UserProfile p = new UserProfile();
        p.firstName = "JANE W";
        p.lastName = "0123456789";
        p.email = "Equity";
        p.phone = "068";
        p.address = "phone";
        // Records which thread ran the insert, so the test can check below that it was not the
        // main looper's thread.
        AtomicReference<Thread> writer = new AtomicReference<>();
        write(() -> {
            writer.set(Thread.currentThread());
            dao.insertionAdapter.insert(p);
        });
        assertNotSame(Looper.getMainLooper().getThread(), writer.get());
        // Room re-queries after the write and posts the new list to the main thread, so await
        // keeps idling until a non-empty list arrives.
        List<UserProfile> rows = (List<UserProfile>) await(list, v -> !((List) v).isEmpty());
        UserProfile row = rows.get(0);
        assertEquals("0123456789", row.lastName);
        assertEquals("phone", row.address);

        // The generated id of the row read back from the list keys the single-row view model that
        // the factory builds.
        CylaLioViewModel one = new CylaLioViewModelFactory(db, row.id).create(CylaLioViewModel.class);
        assertEquals("JANE W", ((UserProfile) await(one.cylaLio, v -> true)).firstName);

        // Once the delete has committed, the observed list must drop back to empty.
        write(() -> dao.deletionAdapter.handle(row));
        await(list, v -> ((List) v).isEmpty());
    }

    @Test
    public void savedTransferAccountIsReadBackById() throws Exception {
        KPSDatabase db = KPSDatabase.getInstance(app);
        IftDaoImpl dao = (IftDaoImpl) db.iftDao();
        write(() -> dao.insertionAdapter.insert(new AccountEntity(0, "JOHN K", "0711000111")));
        // Looks up id 1, relying on the inserted row being the first in the table.
        LiveData item = new SavedItemViewModelFactory(db, 1).create(SavedItemViewModel.class).savedItem;
        AccountEntity e = (AccountEntity) await(item, v -> true);
        assertEquals("JOHN K", e.accountName);
        assertEquals("0711000111", e.accountNumber);
    }

    @Test
    public void favouriteBillsListAndLookupFollowTheTable() throws Exception {
        KPSDatabase db = KPSDatabase.getInstance(app);
        BillDaoImpl dao = (BillDaoImpl) db.billDao();
        ApiResult bill = new ApiResult();
        bill.title = "HOME";
        bill.message = "5566";
        bill.detail = "KPLC Prepaid";
        bill.link = "KPLC";
        bill.retryCount = 3;
        write(() -> dao.insertionAdapter.insert(bill));
        // This view model reads the same table through the app's database instance, so the row
        // written through dao shows up in its list.
        LiveData favorites = new FavoritesViewModel(app).favorites;
        ApiResult row = ((List<ApiResult>) await(favorites, v -> !((List) v).isEmpty())).get(0);
        assertEquals("5566", row.message);
        assertEquals(3, row.retryCount);
        // success was never set before the insert, so it must read back as null.
        assertNull(row.success);

        // The code field of the row read back keys the single-bill view model.
        BillsViewModel one = new BillsViewModel(db, row.code);
        assertEquals("KPLC Prepaid", ((ApiResult) await(one.result, v -> true)).detail);

        write(() -> dao.deletionAdapter.handle(row));
        await(favorites, v -> ((List) v).isEmpty());
    }

    /** Runs a write on the app's writer thread, in a transaction as the app's writers do. */
    private void write(Runnable body) throws InterruptedException {
        // Fetches the singleton itself, so a write before any test has opened the database creates
        // it here.
        KPSDatabase db = KPSDatabase.getInstance(app);
        CountDownLatch done = new CountDownLatch(1);
        // The body runs on the app's executor thread, not on the test thread, and is bracketed by
        // a transaction.
        ExecutorHolder.getInstance().executor.execute(() -> {
            db.beginTransaction();
            try {
                body.run();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                done.countDown();
            }
        });
        // Fails if the writer has not finished within 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Observes until a value matches, letting the main looper deliver Room's updates. */
    private static Object await(LiveData data, Predicate<Object> ok) throws InterruptedException {
        AtomicReference<Object> last = new AtomicReference<>();
        Observer o = last::set;
        data.observeForever(o);
        try {
            // Allows up to 500 rounds with a 10 ms sleep after each, about 5 seconds of wall time.
            // The sleep gives Room's background query real time to run, and each idle delivers
            // whatever it has posted.
            for (int i = 0; i < 500; i++, Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                // A null value means nothing has been delivered yet, and it is never passed to the
                // predicate.
                if (last.get() != null && ok.test(last.get())) return last.get();
            }
        } finally {
            // Removing the observer in finally keeps the LiveData from staying active after the
            // call returns or fails.
            data.removeObserver(o);
        }
        // The message carries the last value delivered, to show what did arrive.
        throw new AssertionError("LiveData never matched; last value " + last.get());
    }
}
