/*
 * Gson reads a count and an array of posts into this holder. fromJson registers MetaDataAdapter so
 * that each post's meta values are reduced to single strings. getQuestions and getAllVideosList
 * map every post, in array order, to a Question or a Video. toString numbers the posts from 1.
 */
package org.ou.kosherproducts.model.posts;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.model.videos.Video;

public class PostsJson {
    /**
     * The count is taken as sent and is never compared with posts.length.
     */
    @SerializedName("count") public final int postsNumber;
    public final PostJson[] posts;

    public PostsJson (int postsNumber, PostJson[] posts) {
        this.postsNumber = postsNumber;
        this.posts = posts;
    }

    public int getPostsNumber() {
        return postsNumber;
    }

    /**
     * This requires posts to be non-null, since a JSON without "posts" leaves the array null and
     * the loop would throw.
     */
    public List<Question> getQuestions() {
        List<Question> questionsList = new ArrayList<>();
        for (PostJson faq : posts) {
            questionsList.add(new Question(faq.getTitle(), faq.getContent()));
        }
        return questionsList;
    }

    public List<Video> getAllVideosList() {
        List<Video> allVideos = new ArrayList<>();
        for (PostJson post : posts) {
            // Every post becomes a Video, and its YouTube id is null whenever the post has no
            // usable youtube_id.
            Video video = new Video(post.getTitle(), post.getContent(), post.getYoutubeId());
            allVideos.add(video);
        }

        return allVideos;
    }

    public static PostsJson fromJson(String json) {
        GsonBuilder builder = new GsonBuilder();
        // Without this adapter, Gson would map post_meta reflectively instead of reducing each
        // array value to its last string.
        builder.registerTypeAdapter(MetaDataJson.class, new MetaDataAdapter());
        Gson gson = builder.create();
        return gson.fromJson(json, PostsJson.class);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Count: " + postsNumber + "\n");
        int i = 1;
        for (PostJson faq : posts) {
            // The labels use post-increment, so the first post prints as 1.
            sb.append("FAQ Question " + i++ + ": " + faq + "\n");
        }
        return sb.toString();
    }
}
