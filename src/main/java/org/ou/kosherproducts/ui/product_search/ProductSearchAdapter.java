/*
 * Feeds the product search list through one RecyclerView adapter. Its current mode, set from
 * outside with setViewType, decides how many rows exist and which layouts they use. In suggestion
 * mode row 0 is a header with a clear button and the later rows are suggestion strings. In product
 * mode a notice row sits at row 0 when isDEFilter is set, and a null entry in the product list is
 * drawn as a trailing progress row. The other modes show a single row. A scroll listener asks for
 * more products near the list end and stays blocked until setLoaded is called.
 */
package org.ou.kosherproducts.ui.product_search;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.product_search.Product;
import org.ou.kosherproducts.ui.NoResultsViewHolder;
import org.ou.kosherproducts.ui.ProgressViewHolder;

public class ProductSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onSuggestionsClick(String item);
        void onClearSuggestions();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    /**
     * Each constant is both a mode that can be stored in mCurrentViewType and a row type returned
     * by getItemViewType; VIEW_PROG, VIEW_SUGGESTIONS_HEADER and VIEW_HEADER only ever occur as
     * row types.
     */
    protected static final int VIEW_NO_SEARCH = 0;
    protected static final int VIEW_PRODUCTS = 1;
    protected static final int VIEW_PROG = 2;
    protected static final int VIEW_SUGGESTIONS = 3;
    protected static final int VIEW_SUGGESTIONS_HEADER = 4;
    protected static final int VIEW_NOT_FOUND = 5;
    protected static final int VIEW_EMPTY = 6;
    protected static final int VIEW_HEADER = 7;
    /**
     * When true, product mode gets an extra notice row at position 0 and every product moves one
     * row down; the fragment sets it from each loaded product result.
     */
    public boolean isDEFilter = false;
    private final OnItemClickListener listener;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set once a load-more request has fired and cleared only by setLoaded, so one approach to the
     * list end triggers a single request.
     */
    private boolean loading;
    private int totalItemCount, lastVisibleItem;
    /**
     * How many rows before the end the next page is requested.
     */
    private int visibleThreshold = 2;

    private int mCurrentViewType = VIEW_NO_SEARCH;
    private List<Product> mProducts = new ArrayList<>();
    private List<String> mSuggestions = new ArrayList<>();

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        protected TextView brand;
        protected TextView name;
        protected TextView symbol;
        protected TextView status;

        public ProductViewHolder(View itemView) {
            super(itemView);
            brand = (TextView) itemView.findViewById(R.id.brand);
            name = (TextView) itemView.findViewById(R.id.name);
            symbol = (TextView) itemView.findViewById(R.id.symbol);
            status = (TextView) itemView.findViewById(R.id.status);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        protected TextView notice;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            notice = (TextView) itemView.findViewById(R.id.notice);
        }
    }

    public class SuggestionsViewHolder extends RecyclerView.ViewHolder {
        protected TextView suggest;

        public SuggestionsViewHolder(View itemView) {
            super(itemView);
            suggest = (TextView) itemView.findViewById(R.id.text_id);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Row 0 is the suggestions header, so row n shows suggestion n-1.
                        listener.onSuggestionsClick(mSuggestions.get(getLayoutPosition()-1));
                    }
                }
            });
        }
    }

    public class SuggestionsHeaderViewHolder extends RecyclerView.ViewHolder {

        public SuggestionsHeaderViewHolder(View itemView) {
            super(itemView);
            final ImageButton closeButton = (ImageButton) itemView.findViewById(R.id.clear_button_id);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClearSuggestions();
                    }
                }
            });
        }
    }

    public class NoSearchViewHolder extends RecyclerView.ViewHolder {
        public NoSearchViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        public EmptyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.no_data_text);
        }
    }


    /**
     * Listens only when the layout manager is a LinearLayoutManager, because the last visible
     * position is read from it; with any other manager there is no load-more.
     */
    public void addOnScrollListener(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible row is within visibleThreshold of the end: with
                    // 20 rows, a last visible position of 18 gives 20 <= 20 and fires, while 17
                    // gives 20 <= 19 and does not. With no row visible the position is -1, so a
                    // list of one row or none also fires.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so further scrolling stays
                        // quiet until setLoaded.
                        loading = true;
                    }
                }
            });
        }
    }

    public void removeOnScrollListener(RecyclerView recyclerView) {
        // Removes every scroll listener on the RecyclerView, not only the one added here.
        recyclerView.clearOnScrollListeners();
    }

    public void setLoaded() {
        loading = false;
    }

    public ProductSearchAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Any mode other than these three is a single-row placeholder whose mode value is itself the
     * row type, so a VIEW_NOT_FOUND row gets a NoResultsViewHolder and a VIEW_EMPTY row falls
     * through to EmptyViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (mCurrentViewType == VIEW_NO_SEARCH) {
            return VIEW_NO_SEARCH;
        } else if (mCurrentViewType == VIEW_SUGGESTIONS) {
            return position == 0 ? VIEW_SUGGESTIONS_HEADER : VIEW_SUGGESTIONS;
        } else if (mCurrentViewType == VIEW_PRODUCTS) {
            // Otherwise the row maps back to a product index, and a null product, the entry added
            // by addProgressBar, becomes a spinner row.
            if (position == 0 && isDEFilter) {
                return VIEW_HEADER;
            } else return mProducts.get(isDEFilter ? position - 1 : position) == null ? VIEW_PROG : VIEW_PRODUCTS;
        }
        return mCurrentViewType;
    }

    @Override
    public int getItemCount() {
        // Placeholder modes count one row and suggestion mode adds its header row; in product mode
        // 10 entries plus the notice make 11 rows, any null progress entry being one of the 10.
        if (mCurrentViewType == VIEW_NO_SEARCH ||
                mCurrentViewType == VIEW_NOT_FOUND ||
                mCurrentViewType == VIEW_EMPTY ) {
            return 1;
        } else if (mCurrentViewType == VIEW_SUGGESTIONS) {
            return mSuggestions.size() + 1;
        }
        int padding = 0;
        if (isDEFilter) padding = 1;
        return mProducts.size() + padding;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The notice is an HTML string resource; the two-argument Html.fromHtml exists only from
        // API 24, so older devices use the one-argument form.
        if (isDEFilter && holder instanceof HeaderViewHolder) {
            HeaderViewHolder temp = (HeaderViewHolder) holder;
            Context context = temp.notice.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                temp.notice.setText(Html.fromHtml(context.getString(R.string.dairy_equipment_notice), Html.FROM_HTML_MODE_LEGACY));
            } else {
                temp.notice.setText(Html.fromHtml(context.getString(R.string.dairy_equipment_notice)));
            }
        }
        else if (holder instanceof ProductViewHolder) {
            ProductViewHolder temp = (ProductViewHolder) holder;
            // The notice row, when shown, takes position 0, so products start one row later.
            int index = isDEFilter ? position - 1 : position;
            temp.brand.setText(mProducts.get(index).brand);
            temp.name.setText(mProducts.get(index).productName);
            temp.symbol.setText(mProducts.get(index).symbol + ", " + mProducts.get(index).dpm);
            temp.status.setText(mProducts.get(index).conditions);
        } else if (holder instanceof SuggestionsViewHolder) {
            SuggestionsViewHolder temp = (SuggestionsViewHolder) holder;
            // Same shift as the click handler, since row 0 is the header.
            temp.suggest.setText(mSuggestions.get(position-1));
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder)holder).textView.setText("Can't load search results");
        }
    }

    /**
     * Any type not matched below, which includes VIEW_EMPTY, gets the no-data layout and an
     * EmptyViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_NO_SEARCH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
            return new NoSearchViewHolder(view);
        } else if (viewType == VIEW_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == VIEW_PRODUCTS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_search_result_layout, parent, false);
            return new ProductViewHolder(view);
        } else if (viewType == VIEW_SUGGESTIONS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_search_suggest_item, parent, false);
            return new SuggestionsViewHolder(view);
        } else if (viewType == VIEW_SUGGESTIONS_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_search_suggest_header_item, parent, false);
            return new SuggestionsHeaderViewHolder(view);
        } else if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar, parent, false);
            return new ProgressViewHolder(view);
        } else if (viewType == VIEW_NOT_FOUND) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_results_layout, parent, false);
            return new NoResultsViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_data_layout, parent, false);
        return(new EmptyViewHolder(view));
    }

    /**
     * Changes only the mode, without notifying; the fragment reattaches the adapter around this
     * call and then pushes data, which redraws the rows.
     */
    public void setViewType(int type) {
        mCurrentViewType = type;
    }
    public int getViewType() {
        return mCurrentViewType;
    }

    /**
     * Copies the given items into the adapter's own list and redraws every row; the caller's list
     * object is not held.
     */
    public void setSuggestions(List<String> suggestions) {
        mSuggestions.clear();
        mSuggestions.addAll(suggestions);
        notifyDataSetChanged();
    }

    public void setProducts(List<Product> products) {
        mProducts.clear();
        mProducts.addAll(products);
        notifyDataSetChanged();
    }

    /**
     * With 3 products already and the notice row shown, the new fourth product is at row 4;
     * without the notice it is at row 3.
     */
    public void addProduct(Product product) {
        mProducts.add(product);
        // The notice row, when shown, takes position 0, so each product's row is one later.
        notifyItemInserted(isDEFilter ? mProducts.size() : mProducts.size() - 1);
    }

    /**
     * Takes a product-list index, not a row position, and converts it to the row for the
     * notification; an empty list is left unchanged.
     */
    public void removeProduct(int position) {
        if (mProducts.isEmpty()) return;
        mProducts.remove(position);
        notifyItemRemoved(isDEFilter ? position + 1 : position);
    }

    /**
     * Removes the last entry only if it is the null placeholder, so a list ending in a real
     * product is untouched.
     */
    public void removeProgressBar() {
        if (mProducts.isEmpty()) return;
        int lastItem = mProducts.size() - 1;
        if(mProducts.get(lastItem) == null) {
            removeProduct(lastItem);
        }
    }

    /**
     * The null entry becomes a spinner row at the end of the list until removeProgressBar takes it
     * away.
     */
    public void addProgressBar() {
        addProduct(null);
    }
}
