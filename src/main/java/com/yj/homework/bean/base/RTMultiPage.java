/*
 * Holds one page of a paged list: the paging counters, plus ContentData, whose items are parsed as
 * type T from the array under a key the caller chooses. The static list method is the only way to
 * build one; it reads the counters first and then fills ContentData.
 */
package com.yj.homework.bean.base;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

/**
 * 分页列表数据模型，列表项由listName指定的字段解析。
 */
public class RTMultiPage <T extends ParsableFromJSON> implements ParsableFromJSON {

    public int PageCount;
    public int RowCount;
    public int CurrentPageIndex;
    public List<T> ContentData;

    private String listName;

    private RTMultiPage(String listName) {
        this.listName = listName;
    }

    /**
     * Reads only the three paging counters and leaves ContentData as it is, so calling this alone
     * gives a page with no items.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        this.PageCount = jObj.optInt("PageCount");
        this.RowCount = jObj.optInt("RowCount");
        this.CurrentPageIndex = jObj.optInt("CurrentPageIndex");
        return true;
    }

    public static <T extends ParsableFromJSON> RTMultiPage<T> list(JSONObject jsonObject, String listName,
                                                                   Class<T> classInfo ) throws Exception {
        RTMultiPage<T> multiPage = new RTMultiPage<T>(listName);
        multiPage.initWithJSONObj(jsonObject);

        // Any exception from parsing the items propagates out of list(), and no page is returned.
        multiPage.ContentData = RTParser.list(jsonObject, listName, classInfo);
        return multiPage;
    }
}
