package cylalio;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import com.ixranor.kps.data.db.KPSDatabase;

import app.database2.PslDaoImpl;
import app.database2.PslListQuery;

public final class CylaLioListViewModel extends AndroidViewModel {
    public LiveData cylaLioList;

    public CylaLioListViewModel(Application application) {
        super(application);
        PslDaoImpl pslDao = (PslDaoImpl) KPSDatabase.getInstance(application).pslDao();
        // Rows come newest id first. The tracked table list names cylalio, the same table the
        // query reads.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM cylalio  ORDER by id DESC", 0);
        this.cylaLioList = (LiveData) pslDao.database.getInvalidationTracker().createLiveData(new String[]{"cylalio"}, new PslListQuery(pslDao, query));
    }
}
