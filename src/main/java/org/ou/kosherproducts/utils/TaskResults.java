package org.ou.kosherproducts.utils;

/**
 * One network response: the body, the page it answers (default "1") and the base URL the request
 * was built from (default ""), so paged managers can tell which page and feed it belongs to.
 */
public class TaskResults {
    /**
     * All final; pageNumber is kept as text.
     */
    public final String result;
    public final String pageNumber;
    public final String url;

    public TaskResults(String result, String pageNumber, String url) {
        this.result = result;
        this.pageNumber = pageNumber;
        this.url = url;
    }
}
