/*
 * Loads videos a page of 20 at a time into one growing list, along with the server's total.
 * getVideos returns the cache, or on refresh clears it and starts again from page 1.
 * loadMoreVideos stops fetching once the list size equals the total.
 */
package org.ou.kosherproducts.managers;

import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.model.posts.PostsJson;
import org.ou.kosherproducts.model.videos.Video;
import org.ou.kosherproducts.network.NetworkHandler;
import org.ou.kosherproducts.utils.TaskResults;

public class VideosManager extends BaseManager<Video> {
    private static final String TAG = VideosManager.class.getName();

    List <Video> mVideos = new ArrayList<Video>();
    /**
     * Stays -1 until the first page arrives, so loadMoreVideos always fetches while nothing is
     * loaded.
     */
    int mTotalVideos;
    public VideosManager() {
        mTotalVideos = -1;
    }

    @Override
    public List<Video> getItems() {
        return mVideos;
    }

    public Task<List<Video>> getVideos(boolean refresh) {
        if (mVideos.size() > 0 && !refresh) {
            return Task.forResult(mVideos);
        }
        if (refresh) {
            clear();
        }
        return loadMoreVideos();
    }

    public Task<List<Video>> loadMoreVideos() {
        if (mVideos.size() == mTotalVideos) {
            return Task.forResult(mVideos);
        }
        return doLoadMoreVideos();
    }

    private Task<List<Video>> doLoadMoreVideos() {

        // 0 items gives page 1, 20 gives page 2, and a partial 25 also gives page 2.
        int nextPageNumber = (mVideos.size() > 0)? (int) Math.floor(mVideos.size() / 20.0) + 1 : 1;

        return NetworkHandler.getVideosByPage(nextPageNumber, 20).onSuccessTask(new Continuation<TaskResults, Task<List<Video>>>() {
            @Override
            public Task<List<Video>> then(Task<TaskResults> task) throws Exception {

                Log.d(TAG, "Videos Task success");
                TaskResults taskResults = task.getResult();
                String response = taskResults.result;

                PostsJson videosJson = PostsJson.fromJson(response);
                // Each page's response overwrites the total, and the page's videos are appended to
                // the existing list.
                mTotalVideos = videosJson.getPostsNumber();
                List<Video> videos = videosJson.getAllVideosList();

                mVideos.addAll(videos);
                fireItemsUpdated();
                return Task.forResult(mVideos);

            }
        });
    }



    public void clear() {
        mVideos.clear();
        fireItemsUpdated();
    }
}
