/*
 * Gson reads a status, a count and a list of posts into this holder. getHalachot reduces each post
 * to a Question made from its title and content.
 */
package org.ou.kosherproducts.model.halacha_yomit;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.ou.kosherproducts.model.posts.PostJson;
import org.ou.kosherproducts.model.posts.Question;

public class HalachaYomitsJson {
    public final String status;
    @SerializedName("count")
    public final int postsNumber;

    /**
     * The key contains a hyphen, which cannot appear in a Java identifier, so it is mapped onto
     * halachot here.
     */
    @SerializedName("halacha-yomis")
    public final PostJson[] halachot;

    public HalachaYomitsJson(String status, int postsNumber, PostJson[] halachot) {
        this.status = status;
        this.postsNumber = postsNumber;
        this.halachot = halachot;
    }

    public int getPostsNumber() {
        return postsNumber;
    }

    public List<Question> getHalachot() {
        List<Question> questionsList = new ArrayList<>();
        for (PostJson halacha : halachot) {
            // Only the title and content are kept, so URL, date and metadata are dropped.
            questionsList.add(new Question(halacha.getTitle(), halacha.getContent()));
        }
        return questionsList;
    }

    /**
     * Unlike PostsJson.fromJson, this Gson has no MetaDataAdapter registered, so any post_meta is
     * read through MetaDataJson's own SerializedName keys.
     */
    public static HalachaYomitsJson fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, HalachaYomitsJson.class);
    }
}
