/*
 * Drives the product search screen: text typed into the SearchView is sent to the application's
 * product search manager either as a suggestion search or, once submitted, as a product search.
 * The task result comes back on the UI thread through mProductSearchLoadedBlock, which refills
 * this fragment's lists. updateDisplayed then picks the adapter mode from the query and those
 * lists and pushes the lists to the adapter. The mode comes from showSuggestions, built from
 * mSubmitted and mShowSuggestions, so each flag must be set before the search it governs starts.
 * The filter dialog and the adapter's row callbacks feed back into the same path.
 */
package org.ou.kosherproducts.ui.product_search;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.product_search.Product;
import org.ou.kosherproducts.utils.StringUtils;
import org.ou.kosherproducts.utils.Utils;

public class ProductSearchFragment extends Fragment implements FilterCategoriesDialogFragment.DialogClickListener, ProductSearchAdapter.OnItemClickListener{
    private static final String TAG = ProductSearchFragment.class.getCanonicalName();

    private RecyclerView mRecyclerView;
    private ProductSearchAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private SearchView mSearchView;

    public static final int DIALOG_FRAGMENT = 1;

    /**
     * False while typing, true once a search is submitted; each search start sets it.
     */
    private boolean mSubmitted = false;
    /**
     * Cleared by the suggestions header's close button and set again when the search field loses
     * focus.
     */
    private boolean mShowSuggestions = true;
    /**
     * Set while a tapped suggestion is written into the search field, so the text change this
     * causes does not start a suggestion search.
     */
    private boolean mSuggestionChosen = false;

    /**
     * The fragment's copies of the last result, which outlive the views; the adapter receives its
     * own copies in updateDisplayed.
     */
    private List<Product> mProducts = new ArrayList<Product>();
    private List<String> mSuggestions = new ArrayList<String>();
    private String mQuery = new String();
    /**
     * Filter flags passed to the filter dialog and to every search request; ten of them, with only
     * the first set at start.
     */
    private boolean[] mSelectedItems;

    public ProductSearchFragment() {
        mSelectedItems = new boolean[10];
        Arrays.fill(mSelectedItems, false);
        mSelectedItems[0] = true;
    }

    /**
     * Suggestion mode lasts while the user types without having submitted or closed the
     * suggestions.
     */
    private boolean showSuggestions() {
        return mShowSuggestions && !mSubmitted;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the query, flags and lists, across configuration
        // changes while the views are rebuilt.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    public String getQuery() {
        return mQuery;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.product_search_fragment, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ProductSearchAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new ProductSearchAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreProducts();
            }
        });

        final SearchManager searchManager = (SearchManager)getActivity()
                .getSystemService(Context.SEARCH_SERVICE);

        mSearchView = (SearchView) rootView.findViewById(R.id.search_view);

        final SearchableInfo searchableInfo = searchManager.getSearchableInfo(
                getActivity().getComponentName());
        mSearchView.setSearchableInfo(searchableInfo);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchView.setQueryHint(getString(R.string.search_hint));

        AutoCompleteTextView searchText = (AutoCompleteTextView)mSearchView.findViewById(
                androidx.appcompat.R.id.search_src_text);
        searchText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
        searchText.setHintTextColor(ContextCompat.getColor(getActivity(),R.color.colorAccent));
        // On recreation the retained query goes back into the field and the retained lists are
        // shown again; the text listener is attached only afterwards, so its callbacks do not run
        // for this restored text.
        if (savedInstanceState != null) {
            mSearchView.setQuery(mQuery, mSubmitted);
            updateDisplayed(getQuery());
        }
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Activity activity = getActivity();
                if (activity != null) {
                    Utils.changeKeyboardVisibility(activity, activity.getCurrentFocus(), false);
                }
                // A submit ends any suggestion pick, so later typing starts suggestion searches
                // again.
                mSuggestionChosen = false;
                updateItemsOnSubmit(query);
                KosherApplication.getInstance(getContext()).trackEventButtonClick("search-search");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Stored on every change, even a skipped one, because display updates, filter
                // changes and load-more requests read it.
                mQuery = newText;
                if (!mSuggestionChosen) {
                    updateItems(newText);
                }
                KosherApplication.getInstance(getContext()).trackEvent("search", "searchTerm", newText, null);
                return false;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                KosherApplication.getInstance(getContext()).trackEventButtonClick("search-cancel");
                return false;
            }
        });
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Utils.changeKeyboardVisibility(getActivity(), v, hasFocus);
                // Leaving the field brings suggestions back for the next round of typing.
                if (!hasFocus) {
                    mShowSuggestions = true;
                }
            }
        });

        String title = getResources().getString(R.string.title_search);
        getActivity().setTitle(StringUtils.getTitleFont(title));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        KosherApplication.getInstance(getContext()).trackScreenView("org.ou.kosherproducts.products.ProductSearchPage");
    }

    @Override
    public void  onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_filter) {
            showDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialog() {
        // Registered as the target fragment with DIALOG_FRAGMENT; onApplyClick is the callback
        // that receives the chosen filters.
        DialogFragment dialogFragment = FilterCategoriesDialogFragment.createInstance(mSelectedItems);
        dialogFragment.setTargetFragment(this, DIALOG_FRAGMENT);
        dialogFragment.show(getFragmentManager(), "dialog");

        KosherApplication.getInstance(getContext()).trackEventButtonClick("search-filter-open");
    }

    @Override
    public void onApplyClick(boolean[] selectedItems) {
        // The new filters replace the old ones and the current query runs again in whichever mode
        // is active.
        mSelectedItems = selectedItems;
        doUpdateItems(getQuery(), !showSuggestions());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped here, so the result handlers check mAdapter for null in case
        // a search finishes later.
        mAdapter.removeOnScrollListener(mRecyclerView);
        mRecyclerView = null;
        mSearchView = null;
        mLayoutManager = null;
        mAdapter = null;
    }

    protected void updateItems(String newText) {
        // Set first because doUpdateItems reads the mode through showSuggestions.
        mSubmitted = false;
        doUpdateItems(newText, !showSuggestions());
    }

    protected void updateItemsOnSubmit(String query) {
        mSubmitted = true;
        doUpdateItems(query, !showSuggestions());
    }

    private void doUpdateItems(final String query, boolean searchInSymbol) {
        // An empty query sends no request: products are cleared and the no-search row shown, while
        // suggestions are kept but not displayed in that mode.
        if (query.isEmpty()) {
            mProducts.clear();
            updateDisplayed(query);
        }
        else {
            // searchInSymbol is the negation of showSuggestions, so the third argument is true
            // exactly in suggestion mode. The result handler reads the mode and query again when
            // it runs, not the ones this request used.
            KosherApplication.getInstance(getActivity()).getProductSearchManager()
                    .getProducts(true, query, !searchInSymbol, mSelectedItems)
                    .continueWith(mProductSearchLoadedBlock, Task.UI_THREAD_EXECUTOR);
        }

    }

    Continuation<List<Product>, Object> mProductSearchLoadedBlock = new Continuation<List<Product>, Object>() {
        @Override
        public Object then(Task<List<Product>> task) throws Exception {
            // Both lists are cleared before each result is applied, so a load-more result replaces
            // the shown products with what the manager returns rather than adding to them.
            synchronized (this) {
                // The manager drops the answer to a search that a newer one replaced.
                if (task.isCancelled()) {
                    return null;
                }
                mSuggestions.clear();
                mProducts.clear();
                if (task.getError() != null) {
                    final Exception error = task.getError();
                    Log.d(TAG, "Task error: " + error);
                    // The lists stay empty and the adapter switches to its error row.
                    setNoItemsLoaded();
                } else {
                    final List<Product> products = task.getResult();
                    Log.d(TAG, "getProductsFragment Task success mSubmitted=" + mSubmitted +
                            " task.getResult().size()=" + products.size());

                    if (!showSuggestions()) {
                        // The notice row shows only while the shown result holds a dairy-equipment
                        // product. The view may already be destroyed when a result arrives.
                        if (mAdapter != null) mAdapter.isDEFilter = false;
                        for (Product p : products) {
                            if (p.isDairyEquipment && mAdapter != null) {
                                mAdapter.isDEFilter = true;
                                break;
                            }
                        }
                        mProducts.addAll(products);
                    } else {
                        final Set<String> productSuggestions = new HashSet<String>();
                        final Set<String> brandSuggestions = new HashSet<String>();
                        // A product whose lower-cased name contains every whitespace-separated
                        // query word gives its lower-cased, trimmed name; any other gives its
                        // trimmed brand, case kept, plus the lower-cased name. For the query "choc
                        // chip", a product "Chocolate Chip Bar" gives "chocolate chip bar", while
                        // "Wafers" of brand "BrandX " gives "BrandX wafers".
                        for (Product product : products) {
                            final String queryLowerCase = getQuery().toLowerCase();
                            final String[] queryWords = queryLowerCase.split("\\s");
                            boolean containsAllQueryWords = true;
                            for (final String queryWord : queryWords) {
                                final String productNameLowerCase = product.productName.toLowerCase();
                                if (!productNameLowerCase.contains(queryWord)) {
                                    containsAllQueryWords = false;
                                }
                            }
                            if (containsAllQueryWords) {
                                if (!productSuggestions.contains(product.productName.toLowerCase().trim())) {
                                    productSuggestions.add(product.productName.toLowerCase().trim());
                                }
                            } else {
                                if (!brandSuggestions.contains(product.brand.trim() + " " +
                                        product.productName.toLowerCase().trim())) {
                                    brandSuggestions.add(product.brand.trim() + " " +
                                            product.productName.toLowerCase().trim());
                                }
                            }
                        }

                        // Name suggestions come before brand suggestions; within each group the
                        // order is HashSet iteration order, which is not defined.
                        for (String suggest : productSuggestions) {
                            mSuggestions.add(suggest);
                        }

                        mSuggestions.addAll(brandSuggestions);
                    }
                    // Displayed against the current query, which may have changed since the
                    // request.
                    updateDisplayed(getQuery());
                }
                return null;
            }
        }
    };

    /**
     * An empty query gives the no-search row; otherwise showSuggestions picks suggestions or
     * products, and an empty list in that mode gives the not-found row.
     */
    private void updateDisplayed(String query) {
        // The view may already be destroyed when a result arrives; the lists are shown when it is
        // created again.
        if (mAdapter == null) {
            return;
        }
        int currentViewType = mAdapter.getViewType();
        int newViewType;

        if (query.isEmpty()) {
            newViewType = ProductSearchAdapter.VIEW_NO_SEARCH;
        } else if (showSuggestions()) {
            if (!mSuggestions.isEmpty()) {
                newViewType = ProductSearchAdapter.VIEW_SUGGESTIONS;
            } else {
                newViewType = ProductSearchAdapter.VIEW_NOT_FOUND;
            }
        } else {
            if (!mProducts.isEmpty()) {
                newViewType = ProductSearchAdapter.VIEW_PRODUCTS;
            } else {
                newViewType = ProductSearchAdapter.VIEW_NOT_FOUND;
            }
        }
        // On a mode change the adapter is detached and attached again so the RecyclerView discards
        // rows built for the old mode; the load-more listener is kept only outside suggestion
        // mode.
        if (newViewType != currentViewType) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setViewType(newViewType);
            if (!showSuggestions()) {
                mAdapter.addOnScrollListener(mRecyclerView);
            } else {
                mAdapter.removeOnScrollListener(mRecyclerView);
            }
        }
        // Clears any progress row and the loading flag, so scrolling near the end can request the
        // next page again.
        mAdapter.removeProgressBar();
        mAdapter.setProducts(mProducts);
        mAdapter.setSuggestions(mSuggestions);
        mAdapter.setLoaded();
    }

    /**
     * Shows the error row and stops load-more; the adapter's product list is left as it was, but
     * that mode counts only one row.
     */
    private void setNoItemsLoaded() {
        if (mAdapter == null) {
            return;
        }
        int currentViewType = mAdapter.getViewType();
        if (currentViewType != ProductSearchAdapter.VIEW_EMPTY) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setViewType(ProductSearchAdapter.VIEW_EMPTY);
            mAdapter.removeOnScrollListener(mRecyclerView);
        }
        mAdapter.removeProgressBar();
        mAdapter.setLoaded();
    }

    private void loadMoreProducts() {
        // The spinner row is appended before the request and removed by updateDisplayed or
        // setNoItemsLoaded when the result is handled.
        if (mAdapter != null) mAdapter.addProgressBar();
        KosherApplication.getInstance(getActivity()).getProductSearchManager()
                .loadMoreProducts(getQuery(), showSuggestions(), mSelectedItems)
                .continueWith(mProductSearchLoadedBlock, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onSuggestionsClick(String item) {
        // Writing the text with submit makes the SearchView report a text change, which the flag
        // skips, and then a submit, which clears the flag and runs a product search for the
        // suggestion.
        mQuery = item;
        mSuggestionChosen = true;
        mSearchView.setQuery(mQuery, true);
        final Activity activity = getActivity();
        if (activity != null) {
            Utils.changeKeyboardVisibility(activity, activity.getCurrentFocus(), false);
        }

        KosherApplication.getInstance(getContext()).trackEvent("search", "searchPredict", mQuery, null);
        KosherApplication.getInstance(getContext()).trackEventButtonClick("search-predictPopup-itemSelected");
    }

    @Override
    public void onClearSuggestions() {
        // Turns suggestion mode off without a submit, so the query runs as a product search; later
        // typing stays in product mode until the search field loses focus.
        mShowSuggestions = false;
        doUpdateItems(mQuery, !showSuggestions());
    }
}
