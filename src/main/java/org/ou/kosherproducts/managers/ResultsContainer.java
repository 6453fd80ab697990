/*
 * Holds a growing item list together with the total the server reports, so managers can tell when
 * everything has been downloaded.
 */
package org.ou.kosherproducts.managers;

import java.util.ArrayList;
import java.util.List;

public class ResultsContainer<T> {

    private List<T> mResults = new ArrayList<T>();
    private int mTotalResults;

    public ResultsContainer(List<T> results, int totalResults) {
        setResults(results);
        mTotalResults = totalResults;
    }

    public ResultsContainer() {
        mTotalResults = -1;
    }

    public void addAll(ResultsContainer<T> results) {
        mResults.addAll(results.getResults());
    }



    public void clearResults() {
        mResults.clear();
    }

    /**
     * Appends rather than replaces, so a refresh must call clearResults first.
     */
    public void setResults(List<T> results) {
        mResults.addAll(results);
    }

    public void setTotalResults(int totalResults) {
        mTotalResults = totalResults;
    }

    public List<T> getResults() {
        return mResults;
    }

    public int getResultsSize() {
        return mResults.size();
    }

    public int getTotalResults() {
        return mTotalResults;
    }

    public boolean isEmpty() {
        return mResults.isEmpty();
    }

    /**
     * The no-arg constructor's total of -1 never matches until setTotalResults runs; a total of 0
     * with no items counts as complete.
     */
    public boolean areItemsLoaded() {
        boolean bAllLoaded = mResults.size() == mTotalResults;
        return bAllLoaded;
    }
}
