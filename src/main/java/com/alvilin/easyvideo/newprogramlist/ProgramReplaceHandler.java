/*
 * Applies search, filter and recommend results to ProgramReplaceActivity on the handler's looper,
 * chosen by message code.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alvilin.base.util.LogUtil;
import com.alvilin.easyvideo.program.model.FilterData;
import com.alvilin.easyvideo.program.model.SearchResult;

import java.util.List;

import org.json.JSONObject;

class ProgramReplaceHandler extends Handler {
    final ProgramReplaceActivity activity;

    ProgramReplaceHandler(ProgramReplaceActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        FilterData filterData;
        switch (message.what) {
            case 1:
                Object payload = message.obj;
                // A SearchResult's list fills the results, and its index is used as the total
                // count. That count is stored in mHolder and shown in the top bar. Any other
                // payload, null included, clears the results.
                if (payload instanceof SearchResult) {
                    SearchResult result = (SearchResult) payload;
                    activity.updateSearchResult(result.list);
                    int totalNum = result.index;
                    activity.mHolder.totalCount = totalNum;
                    activity.mTopLinear.setOtherInfo(totalNum);
                    return;
                }
                activity.updateSearchResult(null);
                return;
            case 2:
                // The cast throws if obj is not a JSONObject; a null obj passes through as null.
                activity.refreshSearchUi((JSONObject) message.obj);
                return;
            case 3:
                // Network filter data is saved for the current category before use, so later runs
                // without it can parse the saved copy in the else branch.
                if (message.obj instanceof FilterData) {
                    Log.d("ProgramReplaceActivity", "Label list is refreshed by network content and save to local file");
                    filterData = (FilterData) message.obj;
                    activity.getController().saveFilterData(activity, activity.mHolder.categoryId, filterData.data);
                } else {
                    Log.d("ProgramReplaceActivity", "Label list is refreshed by local content");
                    filterData = FilterData.parse(activity.mController.loadFilterData(activity, activity.mHolder.categoryId));
                }
                // With no filter data from either source, the results are cleared and the
                // categories are left unchanged.
                if (filterData == null) {
                    LogUtil.w("ProgramReplaceActivity", "can not get filter datas >>>>>");
                    activity.updateSearchResult(null);
                    return;
                }
                activity.mCategoryController.loadCategories(filterData.filterItems);
                return;
            // Codes 4, 5 and above, and unknown codes all return here, apart from 5, which has its
            // own case below.
            case 4:
            default:
                return;
            case 5:
                // The list is stored unchecked; a null obj sets mRecommendData to null.
                activity.mRecommendData = (List) message.obj;
                return;
        }
    }
}
