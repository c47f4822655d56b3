/*
 * Plain holder for one message of the messages feed, set once through the constructor. Only the
 * title can be read back.
 */
package com.prinodor.navratrisms.utils;

/**
 * One message of the messages feed. MessageActivity fills only the id and the title.
 */
public class MessageItem {

    int id;
    String title;
    String description;
    String url;
    String date;

    public MessageItem(int id, String title, String description, String url, String date) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.url = url;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }
}
