/*
 * Exposes one cylalio row, picked by id, as LiveData from the database's invalidation tracker, so
 * observers get a new result whenever the cylalio table changes.
 */
package cylalio;

import androidx.lifecycle.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import com.ixranor.kps.data.db.KPSDatabase;

import app.database2.PslDaoImpl;
import app.database2.PslFirstQuery;

public final class CylaLioViewModel extends ViewModel {
    public LiveData cylaLio;

    public CylaLioViewModel(KPSDatabase kPSDatabase, int i) {
        PslDaoImpl pslDao = (PslDaoImpl) kPSDatabase.pslDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM cylalio WHERE id = ?", 1);
        // The id fills the single placeholder, which SQLite numbers from 1.
        query.bindLong(1, (long) i);
        // The first-row query reads only cylalio, which is also the tracked table.
        this.cylaLio = (LiveData) pslDao.database.getInvalidationTracker().createLiveData(new String[]{"cylalio"}, new PslFirstQuery(pslDao, query));
    }
}
