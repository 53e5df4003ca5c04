/*
 * A FIFO list with a fixed capacity: adding to a full queue drops the oldest item first, so for a
 * capacity of one or more the size never exceeds it, and getItem(0) is the oldest.
 */
package com.alvilin.easyvideo.util;

import java.util.LinkedList;

public class BoundedQueue<E> {

    private int capacity;
    private LinkedList<E> items = new LinkedList<E>();

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    public void addBounded(E item) {
        int size = items.size();
        if (size >= capacity) {
            items.poll();
        }
        items.offer(item);
    }

    public E getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

}
