/*
 * Shows the cereals of one brand in a vertical list, taking the brand from the arguments that
 * newInstance stores. onCreateView builds the list and an adapter in product mode, then either
 * starts a load or redraws from data already held. updateItems runs both on that redraw and when a
 * load finishes; it hands off to updateVisibleItems, which filters the manager's cereals for this
 * brand by the current query and switches the adapter between the not-found view and the product
 * list. A loading error switches the screen to its no-items state.
 */
package org.ou.kosherproducts.ui.cereals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.CerealsManager;
import org.ou.kosherproducts.model.brachot.Brachot;
import org.ou.kosherproducts.utils.StringUtils;

public class CerealsFragment extends CerealsBaseFragment {

    private RecyclerView mRecyclerView;
    private String mBrand;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view hierarchy is gone after onDestroyView, so the reference is dropped rather than
        // kept until the fragment itself dies.
        mRecyclerView = null;
    }

    /**
     * The brand goes into the arguments bundle under "brand", the key onCreateView reads back, so
     * it is still there when the system recreates the fragment.
     */
    public static CerealsFragment newInstance(String brand) {
        CerealsFragment fragment = new CerealsFragment();
        Bundle args = new Bundle();
        args.putString("brand", brand);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // On a fresh start the empty flag is reset; on a restore the inherited value is kept and
        // given to the adapter, so an earlier no-results state shows at once.
        if (savedInstanceState == null) {
            mIsEmpty = false;
        }

        // getArguments() is only non-null when the fragment was built through newInstance.
        mBrand = getArguments().getString("brand");
        mAdapter = new CerealsBrandsAdapter(this, mIsEmpty, mBrand);
        mAdapter.setViewType(CerealsBrandsAdapter.VIEW_PRODUCTS);
        mRecyclerView.setAdapter(mAdapter);
        getActivity().setTitle(StringUtils.getTitleFont(mBrand));

        // A fresh start, or a restore that holds no cereals (the process was killed), loads the
        // cereals; otherwise the list is rebuilt from the data already held by the manager.
        if (savedInstanceState == null || mBrachot.isEmpty()) {
            getCereals(false);
        }
        else {
            updateItems(getQuery(), false);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        KosherApplication application = KosherApplication.getInstance(getContext());
        application.trackScreenView("org.ou.kosherproducts.brachot.BrachotListScreen");
    }

    @Override
    protected void updateVisibleItems() {
        KosherApplication application = KosherApplication.getInstance(getContext());
        CerealsManager cerealsManager = application.getCerealsManager();
        List<Brachot> filteredItems;
        // The filter runs while holding this fragment's monitor, so it cannot overlap other code
        // synchronized on the same fragment.
        synchronized (this) {
            filteredItems = filterBrachot(getQuery(), cerealsManager.getCerealsByBrand(mBrand));
        }
        // 3 shows the empty view, 1 the item list
        if (filteredItems.isEmpty()) {
            mAdapter.setViewType(CerealsBrandsAdapter.VIEW_NOT_FOUND);
        }
        else {
            mAdapter.setViewType(CerealsBrandsAdapter.VIEW_PRODUCTS);
        }
        // The view type is set before the items, so the adapter already knows which mode to draw
        // when it receives the new list, even an empty one.
        mAdapter.setBrachot(filteredItems);
    }

    @Override
    protected void updateItems(String query, boolean forceRefresh) {
        // The view may already be destroyed when a load finishes
        if (mAdapter == null) {
            return;
        }
        updateVisibleItems();
    }

    @Override
    protected void handleBrachotLoadingError() {
        // A failed load is shown the same way as a load that found nothing.
        setNoItemsLoaded();
    }
}
