/*
 * Base for the data managers. A subclass supplies getItems, and fireItemsUpdated passes that list
 * to every registered listener in the order they were added. A listener stays registered until
 * removeListener is called.
 */
package org.ou.kosherproducts.managers;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseManager<T> {

    public interface OnItemsUpdated<T> {
        void itemsUpdated(List<T> items);
    }

    List<OnItemsUpdated<T>> mListeners = new ArrayList<>();

    abstract List<T> getItems();

    protected void fireItemsUpdated() {
        List<T> items = getItems();
        for (OnItemsUpdated<T> listener : mListeners) {
            listener.itemsUpdated(items);
        }
    }

    public void addListener(OnItemsUpdated<T> listener) {
        mListeners.add(listener);
    }

    public void removeListener(OnItemsUpdated<T> listener) {
        mListeners.remove(listener);
    }
}
