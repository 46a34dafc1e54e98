/*
 * Hands a ViewModelProvider SavedItemViewModel instances built with the database and item id,
 * which a no-argument factory could not supply. create ignores modelClass, so the unchecked cast
 * holds only when SavedItemViewModel is requested.
 */
package app.saved;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ixranor.kps.data.db.KPSDatabase;

public final class SavedItemViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public final KPSDatabase database;
    public final int itemId;

    public SavedItemViewModelFactory(KPSDatabase database, int itemId) {
        this.database = database;
        this.itemId = itemId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new SavedItemViewModel(database, itemId);
    }
}
