/*
 * Keeps an ordered list of Element records, a pool of spare elements for reuse, and a map of
 * boolean flags keyed by each element's type and id. The flags survive clear(). clear() moves
 * every listed element into the pool, and alloc() takes from the pool's head before creating a new
 * one.
 */
package com.yj.homework.uti;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class WrapList {

    public WrapList() {
        mList = new ArrayList<>();
    }

    public WrapList(int cap) {
        mList = new ArrayList<>(cap);
    }



    private ArrayList<Element> mList;
    private LinkedList<Element> mHist = new LinkedList<>();

    public void clear() {
        mHist.addAll(mList);
        mList.clear();
    }

    public static class Element {
        public int type = 0;
        public Object obj;
        public int index = 0;
        public String id = "";
        String inner_id() {
            // For example, type 2 with id "abc" gives "2_abc".
            return Integer.toString(type) + "_" + id;
        }
    }


    public synchronized Element alloc() {
        // A pooled element keeps its old field values; callers overwrite what they need.
        return mHist.size() > 0 ? mHist.pollFirst() : new Element();
    }

    public Element clone(Element e) {
        Element ne = alloc();
        ne.type = e.type;
        ne.obj = e.obj;
        ne.id = e.id;
        return ne;
    }

    public void add(Element ele) {
        mList.add(ele);
    }



    public void free(Element ele) {
        mHist.push(ele);
    }



    public int count() {
        return mList.size();
    }

    public Element get(int index) {
        return mList.get(index);
    }

    private HashMap<String,Boolean> mStatus = new HashMap<>();

    public boolean isColl(Element ele) {
        String key = ele.inner_id();
        // A key that was never set counts as true.
        return !mStatus.containsKey(key)
            ? true
            : mStatus.get(key);
    }

    public void init(Element ele, boolean state) {
        String key = ele.inner_id();
        // Only the first call for a key stores a value; setColl overwrites.
        if (!mStatus.containsKey(key)) {
            mStatus.put(key, state);
        }
    }


    public void setColl(Element ele, boolean state) {
        mStatus.put(ele.inner_id(), state);
    }
}
