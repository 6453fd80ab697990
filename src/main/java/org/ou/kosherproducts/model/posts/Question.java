package org.ou.kosherproducts.model.posts;

import java.io.Serializable;

/**
 * A title/content pair (FAQ question and answer, or a halacha); Serializable so it can travel in
 * intents and arguments.
 */
public class Question implements Serializable {
    /**
     * Both final, so the pair cannot change once it is passed on.
     */
    public final String question;
    public final String answer;

    public Question(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
