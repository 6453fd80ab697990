/*
 * Immutable value holding a video's title, content text and YouTube id, made Serializable so it
 * can travel through Java serialization.
 */
package org.ou.kosherproducts.model.videos;

import java.io.Serializable;

public class Video implements Serializable {
    public final String title;
    public final String content;
    public final String youtubeId;

    public Video(String title, String content, String youtubeId) {
        this.title = title;
        this.content = content;
        this.youtubeId = youtubeId;
    }
}
