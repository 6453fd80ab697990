/*
 * Adds endless-scroll paging to the error-row adapter. With a LinearLayoutManager, a scroll
 * listener compares the last visible position with the item count. Near the end it calls the
 * OnLoadMoreListener and sets loading so the call is not repeated. The owner must call setLoaded
 * after adding the new page before another can be requested. Other layout managers get no
 * listener, so no paging happens.
 */
package org.ou.kosherproducts.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseScrollAdapter extends BaseLoadErrorAdapter {
    /**
     * View-type codes for subclass rows, distinct from VIEW_EMPTY.
     */
    protected final int VIEW_PROG = 0;
    protected final int VIEW_ITEM = 1;
    protected final int VIEW_SECTION = 2;
    protected final int VIEW_NOT_FOUND = 3;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public BaseScrollAdapter(RecyclerView recyclerView, boolean isEmpty, String name) {
        super(isEmpty, name);

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With 20 items, a last visible position of 18 gives 20 <= 20 and triggers
                    // loading. A position of 17 gives 20 <= 19, which does not.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }

                        // Set even when no listener is registered, so later scrolls stay quiet
                        // until setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
    }

    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
