package org.ou.kosherproducts.ui.cereals;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.CerealsManager;
import org.ou.kosherproducts.model.brachot.Brachot;
import org.ou.kosherproducts.ui.brachot.BrachotCategoriesFragment;
import org.ou.kosherproducts.utils.StringUtils;

/**
 * The brachot screens fed by CerealsManager: the brands take the place of the categories and the
 * cereals that of the brachot. Shown as it is, it is the cereals section: the grid of brands, with
 * search across all cereals.
 */
public class CerealsBaseFragment extends BrachotCategoriesFragment {
    private static final String TAG = CerealsBaseFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view and its own adapter; mAdapter and the list's adapter are then
        // replaced below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getActivity().setTitle(StringUtils.getTitleFont(getString(R.string.title_cereals)));
        // The grid's own adapter, so that its error row names Cereals.
        mAdapter = new CerealsBrandsAdapter(this, mIsEmpty, getString(R.string.title_cereals));
        ((RecyclerView) view.findViewById(R.id.recyclerView)).setAdapter(mAdapter);
        // Only a recreated view needs its rows filled from the data already held.
        if (savedInstanceState != null) {
            updateVisibleItems();
        }
        return view;
    }

    /**
     * The inherited load path now fetches cereals in place of brachot.
     */
    @Override
    protected void getBrachot(boolean forceReload) {
        getCereals(forceReload);
    }

    /**
     * The CerealsManager twin of getBrachot: brands load first, then all cereals, and forceReload
     * only applies to the brands. A failure at either step goes to handleBrachotLoadingError.
     */
    protected void getCereals(boolean forceReload) {
        final CerealsManager manager = KosherApplication.getInstance(getContext()).getCerealsManager();
        // onSuccessTask skips the cereals step when the brands fail, and passes that error on to
        // continueWith. Both steps run on the UI thread, so the fields are only written there.
        manager.getBrandNames(forceReload).onSuccessTask(new Continuation<List<String>, Task<List<Brachot>>>() {
            @Override
            public Task<List<Brachot>> then(Task<List<String>> task) throws Exception {
                mCategories = task.getResult();
                return manager.getAllCereals(false);
            }
        }, Task.UI_THREAD_EXECUTOR).continueWith(new Continuation<List<Brachot>, Object>() {
            @Override
            public Object then(Task<List<Brachot>> task) throws Exception {
                // A failure in either the brands step or the cereals step arrives here.
                if (task.getError() != null) {
                    Log.d(TAG, "getCereals error: " + task.getError());
                    handleBrachotLoadingError();
                    return null;
                }
                mBrachot = task.getResult();
                // The loaded data is shown with an empty search text.
                updateItems("", false);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
