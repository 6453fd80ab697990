package org.ou.kosherproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.ou.kosherproducts.TestSupport.await;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ou.kosherproducts.managers.VideosManager;
import org.ou.kosherproducts.model.posts.PostsJson;
import org.ou.kosherproducts.model.videos.Video;
import org.ou.kosherproducts.network.NetworkHandler;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 17, videos (no screen): the application's VideosManager pages 25 videos of the test's own,
 * and NetworkHandler.getVideoDetails fetches one.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    @Rule
    public TestSupport.OwnService own = new TestSupport.OwnService();

    @Test
    public void videosArePagedAndOneIsFetchedByItsId() throws Exception {
        StringBuilder videos = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            videos.append(i == 1 ? "[" : ",").append(String.format("{\"_source\": {\"post_id\": %d, \"post_title\": \"Video %d\","
                    + " \"post_content\": \"About %d\", \"post_meta\": {%s}}}", i, i, i, i == 25 ? "" : "\"youtube_id\": [\"yt" + i + "\"]"));
        }
        System.setProperty("kosherproducts.serviceBaseUrl", own.serve("videos.json", videos.append("]")));

        VideosManager manager = KosherApplication.getInstance(RuntimeEnvironment.getApplication()).getVideosManager();
        List<Video> page = await(manager.getVideos(false));
        assertEquals(20, page.size());
        assertEquals("Video 1 About 1 yt1", page.get(0).title + " " + page.get(0).content + " " + page.get(0).youtubeId);
        assertTrue(manager.getVideos(false).isCompleted());
        List<Video> all = await(manager.loadMoreVideos());
        assertEquals(25, all.size());
        assertEquals("Video 21", all.get(20).title);
        assertNull(all.get(24).youtubeId);
        assertTrue(manager.loadMoreVideos().isCompleted());
        assertEquals(20, await(manager.getVideos(true)).size());

        Video video = PostsJson.fromJson(await(NetworkHandler.getVideoDetails(22)).result).getAllVideosList().get(0);
        assertEquals("Video 22 yt22", video.title + " " + video.youtubeId);
    }
}
