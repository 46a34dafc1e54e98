/*
 * Builds LiveData for one savedBill row. It binds itemId to the query's single placeholder and
 * runs it through BillFirstQuery. Room's invalidation tracker re-runs it whenever savedBill
 * changes.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;

import com.ixranor.kps.data.db.KPSDatabase;

import app.database2.BillDaoImpl;
import app.database2.BillFirstQuery;

/**
 * One saved bill, looked up by its id in savedBill.
 */
public final class BillsViewModel extends ViewModel {
    public LiveData result;

    public BillsViewModel(KPSDatabase database, int itemId) {
        BillDaoImpl billDao = (BillDaoImpl) database.billDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM savedBill WHERE id = ?", 1);
        // Room placeholders are numbered from 1, matching the one argument slot acquired above.
        query.bindLong(1, itemId);
        this.result = billDao.database.getInvalidationTracker().createLiveData(new String[]{"savedBill"}, new BillFirstQuery(billDao, query));
    }
}
