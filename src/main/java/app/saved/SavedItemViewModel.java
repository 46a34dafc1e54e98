package app.saved;

import androidx.lifecycle.w;

import app.database.i_2;
import app.database.j_2;

import com.ixranor.kps.data.db.KPSDatabase;

import app.database2.IftDaoImpl;
import app.database2.IftFirstQuery;

public final class SavedItemViewModel extends w {
    public j_2 savedItem;

    /**
     * Runs a lookup on savedift for the row whose id equals itemId and keeps the result in
     * savedItem.
     */
    public SavedItemViewModel(KPSDatabase database, int itemId){
        IftDaoImpl iftDao = (IftDaoImpl) database.pslDao();
        i_2 query = i_2.b("SELECT * FROM savedift WHERE id = ?", 1);
        query.h(1, itemId);
        savedItem = (j_2) iftDao.database.e.c(new String[]{"savedift"}, new IftFirstQuery(iftDao, query));
    }
}
