/*
 * Holds a title and a message as a Serializable pair. Both are set in the constructor and only
 * read afterwards, and NewsAdapter shows them as row data.
 */
package dev.infotech.model;

import java.io.Serializable;

public class NewsItem implements Serializable {

    private String title,message;

    public NewsItem(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }
}
