/*
 * Shows the FAQ categories of one type, general or passover, and forwards a tapped category to the
 * hosting activity together with that type. The type comes from the arguments set in newInstance;
 * onCreateView sets the title, builds the adapter, and either asks the matching manager for
 * categories or reuses the list this retained instance already holds. The result comes back on the
 * UI thread through mFaqCategoriesLoadedBlock, which stores the list and fills the adapter if a
 * view exists, or marks the screen empty on error. onAttach requires the host activity to
 * implement OnItemSelectedListener.
 */
package org.ou.kosherproducts.ui.faqs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.FaqCategoriesManager;
import org.ou.kosherproducts.model.posts.Category;
import org.ou.kosherproducts.utils.StringUtils;

public class FaqCategoriesFragment extends Fragment implements FaqCategoriesAdapter.OnItemClickListener {

    public enum FaqType {
        GENERAL,
        PASSOVER
    }
    
    /**
     * Kept on the retained instance, so a new view's adapter starts in the empty state if an
     * earlier load failed.
     */
    private boolean mIsEmpty = false;
    private OnItemSelectedListener mActivityCallback;
    private RecyclerView mRecyclerView;
    private FaqCategoriesAdapter mAdapter;
    private FaqType mType;
    /**
     * Last loaded categories; they outlive each view, which lets a recreated view show them
     * without reloading.
     */
    private List<Category> mCategories = new ArrayList<>();
    private static final String TAG = FaqCategoriesFragment.class.getName();

    public interface OnItemSelectedListener {
        void onItemFaqCategorySelected(String slug, String title, FaqType type);
    }

    public FaqCategoriesFragment() {
    }

    @Override
    public void onItemClickFaqCategories(String slug, String title) {
        // Uses the callback set in onAttach, so this only works while the fragment is attached to
        // an activity that implements the interface.
        mActivityCallback.onItemFaqCategorySelected(slug, title, mType);
    }

    public static FaqCategoriesFragment newInstance(FaqType type) {
        FaqCategoriesFragment fragment = new FaqCategoriesFragment();
        Bundle args = new Bundle();
        // FaqType is an enum and therefore Serializable; onCreateView reads it back under the same
        // "faqType" key.
        args.putSerializable("faqType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Make sure that container activity implement the callback interface
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            try {
                mActivityCallback = (OnItemSelectedListener)activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to an activity it no longer belongs
        // to.
        mActivityCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView = null;
        // The adapter is tied to the old view, so both are dropped; a load that finishes after
        // this point only keeps its result for the next view.
        mAdapter = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retain this fragment across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.faq_categories_fragment, container, false);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // On a fresh start the empty flag is cleared; on a restore the retained value stays.
        if (savedInstanceState == null) {
            mIsEmpty = false;
        }

        mType = (FaqType)getArguments().getSerializable("faqType");
        // PASSOVER gets the passover title, every other type the general one; the same string is
        // given to the adapter.
        String title = getResources().getString(mType == FaqType.PASSOVER ? R.string.title_passover_faqs : R.string.title_faqs);
        getActivity().setTitle(StringUtils.getTitleFont(title));

        // Passing mIsEmpty lets the new adapter show the empty view at once after an earlier
        // failure.
        mAdapter = new FaqCategoriesAdapter(this, mIsEmpty, title);
        mRecyclerView.setAdapter(mAdapter);

        // A fresh start, or a restore that kept no categories (the process was killed), loads from
        // the manager; after recreation the retained categories are shown again without a new
        // request.
        if (savedInstanceState == null || mCategories.isEmpty()) {
            loadFaqCategories();
        }
        else {
            mAdapter.setItems(mCategories);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // GENERAL reports the kosher FAQ screen name, every other type the passover one.
        String screen = (mType == FaqType.GENERAL) ? "org.ou.kosherproducts.faqs.KosherFaqCategoriesScreen" : "org.ou.kosherproducts.passover.PassoverFAQCategoriesScreen";
        KosherApplication application = KosherApplication.getInstance(getContext());
        application.trackScreenView(screen);
    }

    private void loadFaqCategories() {
        // GENERAL uses the general FAQ manager, every other type the passover manager. Both
        // continue on Task.UI_THREAD_EXECUTOR, so the continuation can touch the adapter safely on
        // the main thread.
        if (mType == FaqType.GENERAL) {
            getFaqManager().getFaqCategories(false, mType).continueWith(mFaqCategoriesLoadedBlock, Task.UI_THREAD_EXECUTOR);
        }
        else {
            getPassoverFaqManager().getFaqCategories(false, mType).continueWith(mFaqCategoriesLoadedBlock, Task.UI_THREAD_EXECUTOR);
        }
    }

    FaqCategoriesManager getFaqManager() {
        KosherApplication application = KosherApplication.getInstance(getActivity());
        return application.getFaqManager();
    }

    FaqCategoriesManager getPassoverFaqManager() {
        KosherApplication application = KosherApplication.getInstance(getActivity());
        return application.getPassoverFaqManager();
    }

    /**
     * Shared by both load paths; it decides between the error state and the loaded list from the
     * task's outcome.
     */
    Continuation<List<Category>, Object> mFaqCategoriesLoadedBlock = new Continuation<List<Category>, Object>() {
        @Override
        public Object then(Task<List<Category>> task) throws Exception {
            if (task.getError() != null) {
                Exception error = task.getError();
                Log.d(TAG, "Task error: " + error);
                // The error is only logged; the user sees the empty view.
                setNoItemsLoaded();
            }
            else {
                Log.d(TAG, "getFaqCategoriesFragment Task success");
                faqCategoriesLoaded(task.getResult());
            }
            // The continuation's result is not used, so it returns null.
            return null;
        }
    };

    void faqCategoriesLoaded(List<Category> categories) {
        // Stored before the adapter check so that a view created later can show these categories
        // without a new load.
        mCategories = categories;
        // The view may already be destroyed when a load finishes
        if (mAdapter == null) {
            return;
        }
        mAdapter.setItems(mCategories);
    }

    /**
     * The flag is set before the adapter check, so even with no view the next adapter starts in
     * the empty state.
     */
    protected void setNoItemsLoaded() {
        mIsEmpty = true;
        if (mAdapter == null) {
            return;
        }
        mAdapter.setEmptyView(true);
    }

}
