package com.renrirex.nonEctd.entity.structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Builder;

/**
 * @DESCRIPTION : 异常信息列表中对象
 */

public class RuleMessage {
    /**
     * 标题
     */
    private volatile String title = "";
    /**
     * 异常信息list
     */
    private List<String> message = Collections.synchronizedList(new ArrayList<>());

    public String getTitle() {
        return title;
    }

    public synchronized void setTitle(String title) {
        this.title = title;
    }

    public List<String> getMessage() {
        return message;
    }

    public synchronized void setMessage(List<String> message) {
        this.message = message;
    }


    /**
     * Adds to the current list first, which also changes a list passed in at build time. It then
     * swaps in a fresh deduplicated list in first-seen order, so [a, b] plus [b, c] gives [a, b,
     * c]. The lock is on this object, as in the setters, and the new list is synchronized too.
     */
    public void addMessage(List<String> messages) {
        synchronized (this) {
            this.message.addAll(messages);
            this.message = Collections.synchronizedList(this.message.stream().distinct().collect(Collectors.toList()));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        RuleMessage that = (RuleMessage) o;
        return Objects.equals(title, that.title) &&
                Objects.equals(message, that.message);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, message);
    }

    @Override
    public synchronized String toString() {
        return "RuleMessage{" +
                "title='" + title + '\'' +
                ", message=" + message +
                '}';
    }

    /**
     * Stores the given list itself, replacing the synchronized default; without one, a new
     * synchronized list is made.
     */
    @Builder
    RuleMessage(String title, List<String> message) {
        this.title = title;
        this.message = message == null ? Collections.synchronizedList(new ArrayList<>()) : message;
    }
}
