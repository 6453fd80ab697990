package org.ou.kosherproducts.ui.cereals;

import org.ou.kosherproducts.ui.brachot.BrachotCategoriesAdapter;

/**
 * The brachot adapter for cereals: brands in the category mode, a brand's cereals in the item mode.
 */
public class CerealsBrandsAdapter extends BrachotCategoriesAdapter {

    /**
     * The title names the section in the adapter's error row; CerealsBaseFragment passes Cereals.
     */
    public CerealsBrandsAdapter(OnItemClickListener listener, boolean isEmpty, String title) {
        super(listener, isEmpty, title);
    }
}
