package app.saved;

import androidx.lifecycle.w;
import androidx.lifecycle.x_2;

import com.ixranor.kps.data.db.KPSDatabase;

public final class SavedItemViewModelFactory extends x_2.d {
    public final KPSDatabase database;
    public final int itemId;

    public SavedItemViewModelFactory(KPSDatabase database, int itemId) {
        this.database = database;
        this.itemId = itemId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends w> T a(Class<T> modelClass) {
        return (T) new SavedItemViewModel(database, itemId);
    }
}
