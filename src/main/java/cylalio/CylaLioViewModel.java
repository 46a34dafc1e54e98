package cylalio;

import androidx.lifecycle.ViewModel;

import database.LiveList;
import database.SqlQuery;

import com.ixranor.kps.data.db.KPSDatabase;

import app.database2.PslDaoImpl;
import app.database2.PslFirstQuery;

public final class CylaLioViewModel extends ViewModel {
    public LiveList cylaLio;

    public CylaLioViewModel(KPSDatabase kPSDatabase, int i) {
        PslDaoImpl pslDao = (PslDaoImpl) kPSDatabase.eftDao();
        // There is one placeholder, and position 1 receives the id widened from int to long.
        SqlQuery query = SqlQuery.create("SELECT * FROM cylalio WHERE id = ?", 1);
        query.bindLong(1, (long) i);
        // The first-row query reads only cylalio, which is also the tracked table.
        this.cylaLio = (LiveList) pslDao.database.invalidationTracker.createLiveList(new String[]{"cylalio"}, new PslFirstQuery(pslDao, query));
    }
}
