/*
 * Builds CylaLioViewModel with the database and row id it needs, because NewInstanceFactory alone
 * can only call a no-argument constructor.
 */
package cylalio;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ixranor.kps.data.db.KPSDatabase;

public final class CylaLioViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public final KPSDatabase database;
    public final int pslId;

    public CylaLioViewModelFactory(KPSDatabase kPSDatabase, int i) {
        this.database = kPSDatabase;
        this.pslId = i;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> cls) {
        // cls is ignored: every request yields a CylaLioViewModel.
        return (T) new CylaLioViewModel(this.database, this.pslId);
    }
}
