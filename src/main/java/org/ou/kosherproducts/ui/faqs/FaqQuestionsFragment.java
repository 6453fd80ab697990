/*
 * Shows a vertical list of FAQ questions for one category, picked by the type and slug in the
 * fragment arguments, and passes a tapped question to the host activity. onCreateView builds the
 * adapter, then either starts a load or reuses questions kept from an earlier load. The load goes
 * through one of two application managers, chosen by the type, and its Bolts continuation hands
 * the result, on the UI thread, to faqQuestionsLoaded or setNoItemsLoaded. The instance is
 * retained, so mFaqQuestions and mIsEmpty outlive view recreation, while mRecyclerView and
 * mAdapter are cleared in onDestroyView.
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

import java.util.List;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.FaqQuestionsManager;
import org.ou.kosherproducts.model.posts.Question;
import org.ou.kosherproducts.utils.StringUtils;

public class FaqQuestionsFragment extends Fragment implements FaqQuestionsAdapter.OnItemClickListener {

    private static final String TAG = "org.ou.kosherproducts.ui.faqs.FaqQuestionsFragment";

    /**
     * Host activity cast in onAttach; set back to null in onDetach.
     */
    private OnItemSelectedListener mActivityCallback;

    /**
     * Last successfully loaded list; null until a load succeeds, and kept across view recreation
     * because the instance is retained.
     */
    private List<Question> mFaqQuestions;
    private RecyclerView mRecyclerView;
    private FaqQuestionsAdapter mAdapter;
    /**
     * Set by a failed load and passed to each new adapter, so a recreated view can start in the
     * empty state.
     */
    private boolean mIsEmpty = false;
    /**
     * Read from the arguments in onCreateView; loadFaqQuestions and onResume both depend on it
     * being set there first.
     */
    private FaqCategoriesFragment.FaqType mType;
    private String mSlug;

    @Override
    public void onItemClickFaqQuestions(Question faqQuestion) {
        // The type is forwarded with the question so the activity knows which FAQ set the tap came
        // from.
        mActivityCallback.onItemFaqQuestionSelected(faqQuestion, mType);
    }

    /**
     * The three keys stored here are read back in onCreateView; the type goes in as a Serializable
     * and is cast back to FaqType.
     */
    public static FaqQuestionsFragment newInstance(FaqCategoriesFragment.FaqType type, String slug, String title) {
        FaqQuestionsFragment fragment = new FaqQuestionsFragment();

        Bundle args = new Bundle();
        args.putSerializable("faqType", type);
        args.putString("slug", slug);
        args.putString("title", title);
        fragment.setArguments(args);

        return fragment;
    }

    public interface OnItemSelectedListener {
        void onItemFaqQuestionSelected(Question faqQuestion, FaqCategoriesFragment.FaqType type);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is cast; with any other context the callback stays null.
        if (context instanceof Activity){
            Activity activity=(Activity) context;
            try {
                mActivityCallback = (OnItemSelectedListener) activity;
            } catch (ClassCastException e) {
                // Rethrown with the activity's name so a host missing the interface is easy to
                // identify.
                throw new ClassCastException(activity.toString() + " must implement OnItemSelectedListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivityCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRecyclerView = null;
        mAdapter = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes is what lets onCreateView reuse
        // mFaqQuestions and mIsEmpty instead of reloading.
        setRetainInstance(true);
    }

    @Override


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.faq_questions_fragment, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // With no saved state the view is being created fresh, so any earlier failure flag is
        // dropped and the new adapter starts non-empty while a new load runs.
        if (savedInstanceState == null) {
            mIsEmpty = false;
        }

        String title = getArguments().getString("title");

        mAdapter = new FaqQuestionsAdapter(this, mIsEmpty, title);
        mRecyclerView.setAdapter(mAdapter);

        // Must be read before loadFaqQuestions below, which picks the manager by this type.
        mType = (FaqCategoriesFragment.FaqType) getArguments().getSerializable("faqType");
        mSlug = getArguments().getString("slug");

        getActivity().setTitle(StringUtils.getTitleFont(title));

        // Retained instance: reuse the already loaded questions on recreation. They are null if
        // the earlier load had not finished or had failed, or the process was killed; then load.
        if (savedInstanceState == null || mFaqQuestions == null) {
            loadFaqQuestions();
        } else {
            mAdapter.setItems(mFaqQuestions);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any type other than GENERAL is reported under the Passover screen name.
        String screenName = mType == FaqCategoriesFragment.FaqType.GENERAL ?
                "org.ou.kosherproducts.faqs.KosherFaqListScreen" :
                "org.ou.kosherproducts.passover.PassoverFAQListScreen";
        KosherApplication.getInstance(getContext()).trackScreenView(screenName);
    }

    private void loadFaqQuestions() {
        // GENERAL goes to the general manager and every other type to the Passover manager; both
        // results go to the same continuation.
        if (mType == FaqCategoriesFragment.FaqType.GENERAL) {
            getFaqQuestionsManager().getFaqQuestions(true, mType, mSlug).continueWith(mFaqQuestionsLoadedBlock, Task.UI_THREAD_EXECUTOR);
        } else {
            getPassoverFaqQuestionsManager().getFaqQuestions(true, mType, mSlug).continueWith(mFaqQuestionsLoadedBlock, Task.UI_THREAD_EXECUTOR);
        }
    }

    FaqQuestionsManager getFaqQuestionsManager() {
        return KosherApplication.getInstance(getActivity()).getFaqQuestionsManager();
    }

    FaqQuestionsManager getPassoverFaqQuestionsManager() {
        return KosherApplication.getInstance(getActivity()).getPassoverFaqQuestionsManager();
    }

    /**
     * Runs on the UI thread, so mAdapter can be touched directly. If the view was destroyed first,
     * mAdapter is null here and only the result is kept.
     */
    Continuation<List<Question>, Object> mFaqQuestionsLoadedBlock = new Continuation<List<Question>, Object>() {
        @Override
        public Object then(Task<List<Question>> task) throws Exception {
            // An errored task marks the list as empty; otherwise its result is stored and shown.
            if (task.getError() != null) {
                Exception ex = task.getError();
                Log.d(TAG, "Task error: " + ex);

                setNoItemsLoaded();
            } else {
                Log.d(TAG, "getFaqQuestionsFragment Task success");

                faqQuestionsLoaded(task.getResult());
            }

            // The continuation's own result is not used by loadFaqQuestions.
            return null;
        }
    };

    void faqQuestionsLoaded(List<Question> faqQuestions) {
        // Stored before the adapter check, so a later onCreateView can still show it through the
        // reuse branch.
        mFaqQuestions = faqQuestions;
        // The view may already be destroyed when a load finishes
        if (mAdapter == null) {
            return;
        }

        mAdapter.setItems(mFaqQuestions);
    }

    protected void setNoItemsLoaded() {
        // The flag is kept even with no adapter, so the next onCreateView passes it to the new
        // adapter.
        mIsEmpty = true;
        if (mAdapter == null) {
            return;
        }
        mAdapter.setEmptyView(true);
    }
}
