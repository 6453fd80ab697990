/*
 * Shows a searchable, category-filtered list of Question items held by HalachaYomitManager in a
 * RecyclerView, and hands taps on them to the host activity. Several events start a load: the
 * first display, a change or submit of the search text, a filter choice, and a scroll to the end
 * of the list. Each load asks the manager for a bolts Task, which the shared
 * mHalachotYomiotLoadedBlock continues on the UI thread, either redrawing the adapter from the
 * manager's items or switching it to its empty view. The instance is retained, so mQuery,
 * mCategory and mIsEmpty outlive the view.
 */
package org.ou.kosherproducts.ui.halacha_yomit;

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
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.HalachaYomitManager;
import org.ou.kosherproducts.model.posts.Category;
import org.ou.kosherproducts.model.posts.Question;
import org.ou.kosherproducts.ui.BaseScrollAdapter;
import org.ou.kosherproducts.utils.StringUtils;
import org.ou.kosherproducts.utils.Utils;

public class HalachaYomitFragment extends Fragment implements
		HalachaYomitAdapter.OnItemClickListener,
		HalachaYomitFilterDialogFragment.DialogClickListener {
	/**
	 * Request code passed with setTargetFragment when the filter dialog is shown.
	 */
	public static final int DIALOG_FRAGMENT = 2;
	private static final String TAG = HalachaYomitFragment.class.getName();
	private RecyclerView mRecyclerView;
	private SearchView mSearchView;
	private LinearLayoutManager mLayoutManager;
	private OnItemSelectedListener mActivityCallback;
	private HalachaYomitAdapter mAdapter;
	/**
	 * Reset to false only on a fresh creation; after a recreation its last value goes to the new
	 * adapter, so an empty result stays shown as empty.
	 */
	private boolean mIsEmpty = false;
	/**
	 * Kept equal to the search text by onQueryTextChange, so filter changes, scroll paging and a
	 * rebuilt search box all reuse the same query.
	 */
	private String mQuery = new String();
	/**
	 * Category id sent with every load and handed to the filter dialog as the current choice; 0
	 * until onFilterSelected changes it.
	 */
	private int mCategory = 0;

	public void onItemClickHalachaYomit(View v, Question item) {
		mActivityCallback.onItemHalachaYomitSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the query, category and empty flag across a configuration
		// change, which the saved-state branch in onCreateView relies on.
		this.setRetainInstance(true);
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only an Activity context is checked; the host must implement OnItemSelectedListener or
		// attaching fails with a ClassCastException naming it.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			try {
				mActivityCallback = (OnItemSelectedListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement OnItemSelectedListener");
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivityCallback = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.product_search_fragment,
				container, false);
		String title = getResources().getString(R.string.title_halacha_yomit);
		getActivity().setTitle(StringUtils.getTitleFont(title));
		if (savedInstanceState == null) {
			mIsEmpty = false;
		}
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new HalachaYomitAdapter(this, mRecyclerView, mIsEmpty,
				title);
		mRecyclerView.setAdapter(mAdapter);
		// Reaching the end of the list asks the manager for the next page with the current query
		// and category.
		mAdapter.setOnLoadMoreListener(new BaseScrollAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMoreHalachaYomit();
			}
		});

		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);
		mSearchView = (SearchView) rootView.findViewById(R.id.search_view);
		SearchableInfo info = searchManager.getSearchableInfo(getActivity()
				.getComponentName());
		mSearchView.setSearchableInfo(info);
		mSearchView.setIconifiedByDefault(false);
		mSearchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchView.setQueryHint(getString(R.string.search_hint_general));

		AutoCompleteTextView searchEditText = (AutoCompleteTextView) mSearchView
				.findViewById(R.id.search_src_text);
		searchEditText.setTextColor(ContextCompat.getColor(getActivity(),
				R.color.white));
		searchEditText.setHintTextColor(ContextCompat.getColor(getActivity(),
				R.color.colorAccent));
		// On a fresh creation the first page and the categories are fetched; on recreation the
		// retained query is put back and the manager's existing items are shown without a new
		// request.
		if (savedInstanceState == null) {
			loadInitialHalachaYomit();
		} else {
			// This runs before the query listener is attached below, so restoring the text does
			// not start another load.
			mSearchView.setQuery(mQuery, false);
			updateDisplayed();
		}

		mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				Activity activity = getActivity();
				if (activity != null) {
					Utils.changeKeyboardVisibility(activity,
							activity.getCurrentFocus(), false);
				}

				// Submit hides the keyboard and then repeats the load that typing already started;
				// returning false lets SearchView carry out its default submit action.
				updateItems(query, false, mCategory);

				KosherApplication.getInstance(getContext()).trackEventButtonClick("halachaYomit-search");
				return false;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				mQuery = query;
				updateItems(query, false, mCategory);
				KosherApplication.getInstance(getContext()).trackEvent("halachaYomit", "filter", query, null);
				return false;
			}
		});
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				KosherApplication.getInstance(getContext()).trackEventButtonClick("halachaYomit-clear");
				return false;
			}
		});
		mSearchView
				.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						Utils.changeKeyboardVisibility(getActivity(), v,
								hasFocus);
					}
				});

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mRecyclerView = null;
		mSearchView = null;
		mLayoutManager = null;
		mAdapter = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		KosherApplication.getInstance(getContext()).trackScreenView("org.ou.kosherproducts.halachaYomis.halachaYomisScreen");
	}

	@Override
	public void onItemClick(View v, Question item) {
		mActivityCallback.onItemHalachaYomitSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		Log.d(TAG, "onOptionsItemSelected id=" + id);
		if (id == R.id.action_filter) {
			showFilterDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showFilterDialog() {
		// The dialog needs the manager's category names; while they are missing a toast is shown
		// and no dialog opens.
		if (getManager().getCategoryNames() != null) {
			DialogFragment dialog = HalachaYomitFilterDialogFragment.createInstance(mCategory);
			dialog.setTargetFragment(this, HalachaYomitFragment.DIALOG_FRAGMENT);
			dialog.show(getFragmentManager(), "dialog");
			KosherApplication.getInstance(getContext()).trackEventButtonClick("halachaYomit-filter-open");
		} else {
			Toast.makeText(getContext(), "Error Loading Filter",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFilterSelected(int categoryId) {
		// A new category keeps the current query and replaces the list through the shared
		// continuation.
		mCategory = categoryId;
		updateItems(mQuery, false, mCategory);
	}

	private HalachaYomitManager getManager() {
		return KosherApplication.getInstance(getActivity())
				.getHalachaYomitManager();
	}

	private void loadInitialHalachaYomit() {
		// The progress bar added here is removed again in updateDisplayed or setNoItemsLoaded,
		// whichever the result leads to.
		if (mAdapter != null) {
			mAdapter.addProgressBar();
		}
		// Only this first load forces a refresh; later searches and filter changes pass false.
		// Categories are requested alongside so the filter dialog can open later.
		getManager().getHalachotYomiot(true, mQuery, mCategory).continueWith(mHalachotYomiotLoadedBlock, Task.UI_THREAD_EXECUTOR);
		LoadCategories();
	}

	private void loadMoreHalachaYomit() {
		if (mAdapter != null) {
			mAdapter.addProgressBar();
		}
		getManager().loadMoreHalachotYomiot(mQuery, mCategory).continueWith(mHalachotYomiotLoadedBlock, Task.UI_THREAD_EXECUTOR);
	}

	private void LoadCategories() {
		Log.d(TAG, "LoadCategories filter");
		// The category list is only logged here; a failure is logged and otherwise ignored.
		getManager().getCategories().continueWith(new Continuation<List<Category>, Object>() {
			@Override
			public Object then(Task<List<Category>> task) throws Exception {
				if (task.getError() != null) {
					Exception e = task.getError();
					Log.d(TAG, "Task error: " + e);
				} else {
					List<Category> result = task.getResult();
					Log.d(TAG, "LoadCategories Task success, categories size = " + result.size());
				}

				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	protected void updateItems(String query, boolean forceRefresh, int category) {
		Log.d(TAG, "updateItems: " + query);
		getManager().getHalachotYomiot(forceRefresh, query, category)
				.continueWith(mHalachotYomiotLoadedBlock,
						Task.UI_THREAD_EXECUTOR);
	}

	private void updateDisplayed() {
		Log.d(TAG, "updateDisplayed ");
		// The view may already be destroyed when a load finishes
		if (mAdapter == null) {
			return;
		}
		mAdapter.removeProgressBar();
		// The adapter is filled from the manager's full item list, not from the finished Task's
		// result, so pages added by loadMoreHalachotYomiot appear together with the earlier ones.
		mAdapter.setHalachaYomit(getManager().getItems());
		mAdapter.setLoaded();
	}

	protected void setNoItemsLoaded() {
		// The flag is set even when the view is gone, so a view built later starts in the empty
		// state.
		mIsEmpty = true;
		if (mAdapter == null) {
			return;
		}
		mAdapter.removeProgressBar();
		mAdapter.setEmptyView(mIsEmpty);
	}

	/**
	 * Shared by every load; it runs on the UI thread through Task.UI_THREAD_EXECUTOR, so it may
	 * touch the adapter, and both branches check for a destroyed view before doing so. The result
	 * list is used only for its size in the log.
	 */
	public Continuation<List<Question>, Object> mHalachotYomiotLoadedBlock = new Continuation<List<Question>, Object>() {
		@Override
		public Object then(Task<List<Question>> task) throws Exception {
			if (task.getError() != null) {
				Exception e = task.getError();
				Log.d(TAG, "Task error: " + e);
				setNoItemsLoaded();
			} else {
				List<Question> result = task.getResult();
				Log.d(TAG, "HalachotYomiotFragment Task success, results amount=" + result.size());
				updateDisplayed();
			}

			return null;
		}
	};

	// Container Activity must implement this interface
	public interface OnItemSelectedListener {
		void onItemHalachaYomitSelected(Question question);
	}
}
