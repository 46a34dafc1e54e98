/*
 * Exposes every saved bill as LiveData. A query without arguments runs through BillListQuery, and
 * Room's invalidation tracker re-runs it when savedBill changes.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import com.ixranor.kps.data.db.KPSDatabase;

import app.database2.BillDaoImpl;
import app.database2.BillListQuery;

/**
 * The saved bills (favourites), newest first; the list follows every change to savedBill.
 */
public final class FavoritesViewModel extends AndroidViewModel {
    public LiveData favorites;

    public FavoritesViewModel(Application application) {
        super(application);
        // The DAO must be a BillDaoImpl, since its database field supplies the invalidation
        // tracker; any other implementation throws ClassCastException here.
        BillDaoImpl billDao = (BillDaoImpl) KPSDatabase.getInstance(application).billDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM savedBill ORDER by id DESC", 0);
        this.favorites = billDao.database.getInvalidationTracker().createLiveData(new String[]{"savedBill"}, new BillListQuery(billDao, query));
    }
}
