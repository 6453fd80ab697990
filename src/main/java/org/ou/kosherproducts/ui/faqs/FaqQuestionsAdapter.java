/*
 * Feeds a list of FAQ questions to a RecyclerView, one row per question, with the question text
 * rendered from HTML. When the list is empty it shows a single placeholder row: a progress bar
 * while loading, or the base class's empty view once mIsEmpty is set. Tapping a row hands the
 * whole Question to the listener. setItems swaps in a copy of the given list, and add, remove and
 * clear change it in place with the matching notify call.
 */
package org.ou.kosherproducts.ui.faqs;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.posts.Question;
import org.ou.kosherproducts.ui.BaseLoadErrorAdapter;
import org.ou.kosherproducts.ui.ProgressViewHolder;

public class FaqQuestionsAdapter extends BaseLoadErrorAdapter {

    /**
     * Row types; both differ from the base class's VIEW_EMPTY, so onCreateViewHolder can send each
     * type to the right holder.
     */
    protected final int VIEW_ITEM = 1;
    protected final int VIEW_PROG = 0;
    private final OnItemClickListener listener;
    private List<Question> mQuestions = new ArrayList<>();

    // Interface
    public interface OnItemClickListener {
        void onItemClickFaqQuestions(Question question);
    }

    // ViewHolder
    public class QuestionViewHolder extends RecyclerView.ViewHolder {
        protected TextView data;

        public QuestionViewHolder(View v) {
            super(v);
            data = (TextView)v.findViewById(R.id.data);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The tapped row's layout position indexes mQuestions, so the listener
                        // gets the Question shown in that row.
                        listener.onItemClickFaqQuestions(mQuestions.get(getLayoutPosition()));
                    }
                }
            });
        }
    }

    // Adapter
    public FaqQuestionsAdapter(OnItemClickListener listener, boolean isEmpty, String title) {
        super(isEmpty, title);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // With a non-empty list every position is a question row unless its entry is null, which
        // falls through to the empty or progress choice.
        if (!mQuestions.isEmpty() && mQuestions.get(position) != null) {
            return VIEW_ITEM;
        }
        // 100 is the empty view type
        if (mIsEmpty){
            return VIEW_EMPTY;
        }
        return VIEW_PROG;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row for the placeholder: 0 questions gives 1 row, 4 give
        // 4.
        return mQuestions.isEmpty() ? 1 : mQuestions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder faqQuestion = (QuestionViewHolder) holder;
            Question item = mQuestions.get(position);
            // The question text may contain HTML markup, so it is parsed here just as the detail
            // screen parses it.
            faqQuestion.data.setText(Html.fromHtml(item.question));
        } else if (holder instanceof EmptyViewHolder) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            // Reuses the category row layout; it only needs a TextView with id data.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_layout, parent, false);
            return new QuestionViewHolder(v);
        }
        if (viewType == VIEW_PROG) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar, parent, false);
            return new ProgressViewHolder(v);
        }
        else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    public void add(int position, Question question) {
        mQuestions.add(position, question);
        notifyItemInserted(position);
    }

    public void setItems(List<Question> questions) {
        // A null list is ignored and the current rows stay on screen.
        if (questions == null) {
            return;
        }
        // Every list stored here is a fresh ArrayList, so this clears only the adapter's previous
        // copy, never the caller's list.
        mQuestions.clear();
        mQuestions = new ArrayList<>(questions);
        notifyDataSetChanged();
    }

    public void remove(Question question) {
        // indexOf matches by equals; the question must be in the list, because for a missing one
        // it returns -1 and remove(-1) throws.
        int position = mQuestions.indexOf(question);
        mQuestions.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        // After clearing, getItemCount reports the single placeholder row again.
        mQuestions.clear();
        notifyDataSetChanged();
    }

}
