/*
 * Exposes the savedift row with the given id as LiveData. The query, acquired for one argument to
 * match its single placeholder, is bound once here, and Room's invalidation tracker reruns it
 * through IftFirstQuery whenever the savedift table changes.
 */
package app.saved;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import androidx.room.RoomSQLiteQuery;

import com.ixranor.kps.data.db.KPSDatabase;

import app.database2.IftDaoImpl;
import app.database2.IftFirstQuery;

public final class SavedItemViewModel extends ViewModel {
    public LiveData savedItem;

    public SavedItemViewModel(KPSDatabase database, int itemId){
        IftDaoImpl iftDao = (IftDaoImpl) database.iftDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM savedift WHERE id = ?", 1);
        query.bindLong(1, itemId);
        savedItem = (LiveData) iftDao.database.getInvalidationTracker().createLiveData(new String[]{"savedift"}, new IftFirstQuery(iftDao, query));
    }
}
