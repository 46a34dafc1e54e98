package cylalio;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import database.LiveList;
import database.SqlQuery;

import com.ixranor.kps.data.db.KPSDatabase;

import app.database2.PslDaoImpl;
import app.database2.PslListQuery;

public final class CylaLioListViewModel extends AndroidViewModel {
    public LiveList cylaLioList;

    public CylaLioListViewModel(Application application) {
        super(application);
        PslDaoImpl pslDao = (PslDaoImpl) KPSDatabase.getInstance(application).eftDao();
        // Rows come newest id first. The tracked table list names cylalio, the same table the
        // query reads.
        SqlQuery query = SqlQuery.create("SELECT * FROM cylalio  ORDER by id DESC", 0);
        this.cylaLioList = (LiveList) pslDao.database.invalidationTracker.createLiveList(new String[]{"cylalio"}, new PslListQuery(pslDao, query));
    }
}
