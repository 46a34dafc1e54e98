/*
 * Builds BillsViewModel with its stored database and bill id, which the default no-argument
 * factory cannot supply.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ixranor.kps.data.db.KPSDatabase;

public final class BillsViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public final KPSDatabase database;
    public final int itemId;

    public BillsViewModelFactory(KPSDatabase database, int itemId) {
        this.database = database;
        this.itemId = itemId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored; a request for any other class fails on the unchecked cast at the
        // caller.
        return (T) new BillsViewModel(database, itemId);
    }
}
