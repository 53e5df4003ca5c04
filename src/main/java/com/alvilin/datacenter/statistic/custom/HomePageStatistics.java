/*
 * Keeps, as one shared instance, the state of the last home page item the user clicked (page
 * title, label, category id, program flag), plus a second-level label and a tag, and turns clicks
 * and plays into event records for the application's session tracker. Each piece of state lives
 * both in a field and in a SerializeUtils store: setters write through to the store, and getters
 * fall back to the store when the field is empty, so the state lasts across restarts. The onClick
 * methods capture state and report a click. onPlay later reports plays against whatever state was
 * last captured, sending one record for each kind that is active. resetAll clears it all, in the
 * fields and in the store.
 */
package com.alvilin.datacenter.statistic.custom;

import com.alvilin.base.util.DateTimeUtil;

import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.SerializeUtils;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.application.AlvilinApplication;
import com.alvilin.datacenter.statistic.StatisticUtils;
import com.alvilin.launcher.widget.ItemView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 首页统计
 */
public class HomePageStatistics {
    
    private final static String TAG = "HomePageStatistics";
    
    private static final String HOME_PAGE_STATISTICS = "home_page_statistics";
    private static final String CURRENT_PAGE = "current_page";
    private static final String CURRENT_LABEL = "current_label";
    private static final String CURRENT_TAG = "current_tag";
    private static final String CURRENT_LABEL_CATEGORY_ID = "current_label_category_id";
    private static final String IS_PROGRAM_LABEL = "is_program_label";
    /**
     * Zero doubles as "not set": getCurrLabelCategoryId rereads the store whenever the field holds
     * it, so a real category id of 0 is never cached.
     */
    private static final int INVALID_LABEL_CATEGORY_ID = 0;
    /**
     * This value only lasts until setWeboxLauncherTaskId is called; meanwhile onPlay(int) ignores
     * a taskId of -1.
     */
    private static final int INVALID_TASK_ID = -1;
    
    private static final String SECOND_LABEL = "second_label";
    
    private static final int IS_CLICK = 1;
    private static final int NOT_CLICK = 0;
    private static final int IS_PLAY = 1;
    private static final int NOT_PLAY = 0;
    
    /**
     * Reported as the label of an item whose label is blank or only whitespace; see getLabel.
     */
    public static final String EMPTY_LABEL = "空白磁贴";
    
    /**
     * Weak, so the held ItemView can still be collected; every reader must check get() for null,
     * as getCurrItemRef does.
     */
    private WeakReference<ItemView> mCurrItemRef;
    
    private String mCurrPage;
    private String mCurrLabel;
    private String mSecondLabel;
    private String mCurrTag;
    private int mCurrLabelCategoryId = INVALID_LABEL_CATEGORY_ID;
    /**
     * Held in memory only, unlike the other state; plays whose task id matches it are not
     * reported.
     */
    private int mWeboxLauncherTaskId = INVALID_TASK_ID;
    
    private static HomePageStatistics sInstance = null;
    /**
     * Created lazily in getFile under the name HOME_PAGE_STATISTICS and shared by every persisted
     * field.
     */
    private static SerializeUtils sFile = null;
    
    private boolean mIsProgramLabel = false;
    
    private HomePageStatistics() {
        
    }
    
    /**
     * Returns null both when no item was clicked and when the item has been collected, so callers
     * need only one null check.
     */
    private WeakReference<ItemView> getCurrItemRef() {
        return (mCurrItemRef != null) && (mCurrItemRef.get() != null) ? mCurrItemRef
                : null;
    }
    
    private void setCurrItemRef(WeakReference<ItemView> view) {
        mCurrItemRef = view;
    }
    
    private void resetCurrItemRef() {
        mCurrItemRef = null;
    }
    
    /**
     * Reads the store on every call while the field is empty and does not cache what it reads.
     */
    private String getCurrPage() {
        return StringUtil.isNotEmpty(mCurrPage) ? mCurrPage : getFile().read(
                CURRENT_PAGE, String.class);
    }
    
    private void setCurrPage(String pageTitle) {
        mCurrPage = pageTitle;
        getFile().write(CURRENT_PAGE, pageTitle);
    }
    
    private void resetCurrPage() {
        mCurrPage = "";
        getFile().write(CURRENT_PAGE, mCurrPage);
    }
    
    /**
     * Falls back to the store in the same way as getCurrPage, so an empty label here means no
     * label is set in either place.
     */
    public String getCurrItemLabel() {
        return StringUtil.isNotEmpty(mCurrLabel) ? mCurrLabel : getFile().read(
                CURRENT_LABEL, String.class);
    }
    
    
    private void setCurrItemLabel(String label) {
        mCurrLabel = label;
        getFile().write(CURRENT_LABEL, mCurrLabel);
    }
    
    private void resetCurrItemLabel() {
        mCurrLabel = "";
        getFile().write(CURRENT_LABEL, mCurrLabel);
    }
    
    public String getSecondLabel() {
        return StringUtil.isNotEmpty(mSecondLabel) ? mSecondLabel : getFile().read(SECOND_LABEL, String.class);
    }
    
    private void setSecondLabel(String label) {
        mSecondLabel = label;
        getFile().write(SECOND_LABEL, mSecondLabel);
    }
    
    /**
     * Sets the field to null but stores an empty string, so isSecondLabelProgram turns false even
     * after a restart.
     */
    public void resetSecondLabel() {
        mSecondLabel = null;
        getFile().write(SECOND_LABEL, "");
    }
    
    private boolean isSecondLabelProgram() {
        return StringUtil.isNotEmpty(getSecondLabel());
    }
    
    /**
     * Unlike getCurrPage, this caches the stored value in the field; an empty stored tag leaves
     * the field empty, so the store is read again next time.
     */
    private String getCurrTag() {
        if (StringUtil.isEmpty(mCurrTag)) {
            mCurrTag = getFile().read(CURRENT_TAG, String.class);
        }
        return mCurrTag;
    }
    
    private void setCurrTag(String tag) {
        mCurrTag = tag;
        getFile().write(CURRENT_TAG, mCurrTag);
    }
    
    public void initTag(String tag) {
        mCurrTag = tag;
        getFile().write(CURRENT_TAG, mCurrTag);
    }
    
    public void resetCurrTag() {
        mCurrTag = null;
        getFile().write(CURRENT_TAG, "");
    }
    
    /**
     * A non-empty tag, live or stored, makes onPlay send a tag play record.
     */
    private boolean isTagProgram() {
        return StringUtil.isNotEmpty(getCurrTag());
    }
    
    private int getCurrLabelCategoryId() {
        if (mCurrLabelCategoryId == INVALID_LABEL_CATEGORY_ID) {
            mCurrLabelCategoryId = getFile().readInt(CURRENT_LABEL_CATEGORY_ID,
                    INVALID_LABEL_CATEGORY_ID);
        }
        return mCurrLabelCategoryId;
    }
    
    private void setCurrLabelCategoryId(int id) {
        mCurrLabelCategoryId = id;
        getFile().writeInt(CURRENT_LABEL_CATEGORY_ID, mCurrLabelCategoryId);
    }
    
    private void resetCurrLabelCategoryId() {
        mCurrLabelCategoryId = INVALID_LABEL_CATEGORY_ID;
        getFile().writeInt(CURRENT_LABEL_CATEGORY_ID, mCurrLabelCategoryId);
    }
    
    /**
     * Clears both the field and the stored flag; isProgramItem ORs the two, so both must go false.
     */
    private void resetProgramItemFlag() {
        mIsProgramLabel = false;
        getFile().writeBoolean(IS_PROGRAM_LABEL, mIsProgramLabel);
    }
    
    private SerializeUtils getFile() {
        if (sFile == null) {
            sFile = new SerializeUtils(HOME_PAGE_STATISTICS);
        }
        return sFile;
    }
    
    private boolean readProgramItemFlag() {
        return getFile().readBoolean(IS_PROGRAM_LABEL, false);
    }
    
    private void writeProgramItemFlag(boolean isProgram) {
        getFile().writeBoolean(IS_PROGRAM_LABEL, isProgram);
    }
    
    /**
     * Creates the single instance on first call; the private constructor leaves this as the only
     * way to get one.
     */
    public static HomePageStatistics getInstance() {
        if (sInstance == null) {
            sInstance = new HomePageStatistics();
        }
        return sInstance;
    }

    /**
     * Returns "" when there is no live item and EMPTY_LABEL when the label is blank (for example "
     * "). A null label passes through as null.
     */
    private String getLabel() {
        String label = "";
        if (getCurrItemRef() != null) {
            label = getCurrItemRef().get().getLabel();
            if ((label != null) && (label.trim().length() == 0)) {
                label = EMPTY_LABEL;
            }
        }
        return label;
    }

    private String getPage() {
        if (getCurrItemRef() != null) {
            return getCurrItemRef().get().getPageTitle();
        }
        return "";
    }
    
    /**
     * Falls back to INVALID_LABEL_CATEGORY_ID when there is no live item.
     */
    private int getLabelCategoryId() {
        if (getCurrItemRef() != null) {
            return getCurrItemRef().get().getCategoryId();
        }
        return INVALID_LABEL_CATEGORY_ID;
    }
    
    /**
     * False when no item is held or the item has been collected.
     */
    private boolean getProgramItemFlag() {
        return (mCurrItemRef != null) && (mCurrItemRef.get() != null) ? mCurrItemRef.get()
                .isProgramItem() : false;
    }
    
    /**
     * The stored flag is written by each item click in onClick and cleared by resetAll: plays count
     * as program plays while the last clicked item is a program item.
     */
    private boolean isProgramItem() {
        return mIsProgramLabel || readProgramItemFlag();
    }
    
    /**
     * A null record, which the create methods return for an empty label or tag, is dropped, and a
     * missing tracker is skipped. Any exception is printed and swallowed, so reporting never fails
     * the caller.
     */
    private void uploadRecord(HashMap<String, Object> record) {
        try {
            if (null != record) {
                LogUtil.d(TAG, "upload record is >>>> " + record.toString());
                if(null != AlvilinApplication.getSessionTracker()) {
                    AlvilinApplication.getSessionTracker().onSessionEvent(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * session_id is the caller's prefix plus the current time. Page, label and category id come
     * from the getters, so after a restart they may come from the store rather than the fields.
     */
    private HashMap<String, Object> initRecord(String sessionId, String statId) {
        HashMap<String, Object> record = new HashMap<String, Object>();
        record.put("session_id", sessionId);
        record.put("stat_id", statId);
        record.put("page", getCurrPage());
        record.put("label", getCurrItemLabel());
        record.put("label_category_id", getCurrLabelCategoryId());
        
        StatisticUtils.appendBasicInfo(record);
        
        return record;
    }
    
    /**
     * 标签统计的具体记录
     * 
     * @param isClick 是否有点击
     * @param isPlay 是否有播放
     * @return 返回当前标签统计记录
     */
    private HashMap<String, Object> createLabelRecord(int isClick, int isPlay) {
        // With no label there is nothing to report; the null return makes uploadRecord send
        // nothing.
        if(StringUtil.isEmpty(getCurrItemLabel())){
            return null;
        }
        
        HashMap<String, Object> record = initRecord("label"
                + DateTimeUtil.currentTime(), "5631d37ea3107987ddb6763f");
        record.put("if_click", isClick);
        record.put("if_play", isPlay);
        return record;
    }
    
    /**
     * 节目标签统计的具体记录
     * 
     * @param isClick 是否有点击
     * @param isPlay 是否有播放
     * @return 返回当前节目统计记录
     */
    private HashMap<String, Object> createProgramLabelRecord(int isClick, int isPlay) {
        if(StringUtil.isEmpty(getCurrItemLabel())){
            return null;
        }
        
        HashMap<String, Object> record = initRecord("programLabel"
                + DateTimeUtil.currentTime(), "56387a80a3107987ddb6765b");
        record.put("if_click", isClick);
        record.put("if_play", isPlay);
        return record;
    }
    
    /**
     * 标签统计的具体记录(含二级标签)
     * 
     * @param isClick 是否有点击
     * @param isPlay 是否有播放
     * @return 返回当前标签统计记录
     */
    private HashMap<String, Object> createSecondLabelRecord(int isClick, int isPlay) {
        if(StringUtil.isEmpty(getCurrItemLabel())){
            return null;
        }
        
        // Only the item label gates this record; an empty second label is still sent as it is.
        HashMap<String, Object> record = initRecord(
                "SecondLabel" + DateTimeUtil.currentTime(), "568e238fa310cbe2a4103ccb");
        String secondLabel = getSecondLabel();
        record.put("second_label", secondLabel);
        record.put("if_click", isClick);
        record.put("if_play", isPlay);
        return record;
    }
    
    /**
     * 标签统计的具体记录，记录当前标签
     * 
     * @param isClick 是否有点击
     * @param isPlay 是否有播放
     * @return 返回当前标签统计记录
     */
    private HashMap<String, Object> createTagRecord(int isClick, int isPlay) {
    	// Gated on the tag instead of the item label, so tag records can go out when no item label
    	// is set.
    	if(StringUtil.isEmpty(getCurrTag())){
    		return null;
    	}

        HashMap<String, Object> record = initRecord(
                "Tag" + DateTimeUtil.currentTime(), "5652def6a310d72cf78f01b0");
        //标签
        String category = getCurrTag();
        record.put("category", category);
        record.put("if_click", isClick);
        record.put("if_play", isPlay);
        return record;
    }
    
    /**
     * 非精确节目标签统计具体记录,节目统计的标签容错
     * 
     * @param category 标签类型
     * @param tagClick 是否点击标签
     * @return 返回当前无横条标签统计记录
     */
    private HashMap<String, Object> createNoProgramTagRecord(String category, int tagClick) {
        // Builds a tag record with both flags off, then adds tag_click and replaces category with
        // the given one. Returns null when no tag is set.
        HashMap<String, Object> record = createTagRecord(NOT_CLICK, NOT_PLAY);
        if (record != null) {
            record.put("tag_click", tagClick);
            record.put("category", category);
        }
        return record;
    }
    
    public void setWeboxLauncherTaskId(int taskId) {
        mWeboxLauncherTaskId = taskId;

    }
    
    /**
     * The new reference must be in place before the setters run, because getPage, getLabel and
     * getLabelCategoryId read through it.
     */
    public void onClick(WeakReference<ItemView> holder) {
        mCurrItemRef = holder;
        setCurrPage(getPage());
        setCurrItemLabel(getLabel());
        setCurrLabelCategoryId(getLabelCategoryId());
        
        LogUtil.d(TAG, "onClick() : current item page is " + getCurrPage()
                + ", label is " + getCurrItemLabel());
        
        // Reported after page, label and category id are stored, so the record describes the
        // clicked item.
        statItemClick();
        
        // The program flag is taken from the newly clicked item after the plain click is reported,
        // and stored, so a click on a non-program item clears it.
        mIsProgramLabel = getProgramItemFlag();
        writeProgramItemFlag(mIsProgramLabel);
        if (isProgramItem()) {
            statItemProgramClick();
        }
    }
    
    /**
     * Stores the second label as setSecondLabel would. While it is non-empty, every play also
     * sends a second-label record.
     */
    public void onSecondLabelClick(String label) {
        mSecondLabel = label;
        getFile().write(SECOND_LABEL, mSecondLabel);
        LogUtil.d(TAG, "onSecondLabelClick() : current element is "
                + getSecondLabel());
        statSecondItemClick();
    }
    
    /**
     * Reports a click on something that is not an ItemView. Only the label changes, so the record
     * keeps the page, category id and program flag of the last item click.
     */
    public void onClick(String label) {
        setNonItemLabel(label);
        
        LogUtil.d(TAG,
                "onClick() : current element is " + getCurrItemLabel());
        
        statItemClick();
    }
    
    public void setNonItemLabel(String label) {
        mCurrLabel = label;
        getFile().write(CURRENT_LABEL, mCurrLabel);
    }
    
    /**
     * Plays from the stored launcher task are ignored: after setWeboxLauncherTaskId(5), onPlay(5)
     * does nothing and onPlay(7) reports a play.
     */
    public void onPlay(int taskId) {
        if (taskId == mWeboxLauncherTaskId) {
            return;
        }
        onPlay();
    }
    
    
    
    /**
     * Sends a plain label play, then one more record for each program, tag and second-label state
     * that is active, so one play can produce up to four records.
     */
    public void onPlay() {
        LogUtil.d(TAG, "onPlay() : current item page is " + getCurrPage() + ", label is " + getCurrItemLabel());
        
        statItemPlay();
        
        if (isProgramItem()) {
            statItemProgramPlay();
        }
        
        if (isTagProgram()) {
            statTagProgramPlay();
        }
        
        if (isSecondLabelProgram()) {
            statSecondItemPlay();
        }
    }
    
    /** 统计首页一级标签点击的具体记录 */
    public void statItemClick() {
        HashMap<String, Object> record = createLabelRecord(IS_CLICK, NOT_PLAY);
        uploadRecord(record);
    }
    
    /** 统计首页一级标签播放的具体记录 */
    public void statItemPlay() {
        HashMap<String, Object> record = createLabelRecord(NOT_CLICK, IS_PLAY);
        uploadRecord(record);
    }
    
    
    /** 统计首页节目标签点击的具体记录 */
    public void statItemProgramClick() {
        HashMap<String, Object> record = createProgramLabelRecord(IS_CLICK, NOT_PLAY);
        uploadRecord(record);
    }
    
    /** 统计首页节目播放的具体记录 */
    public void statItemProgramPlay() {
        HashMap<String, Object> record = createProgramLabelRecord(NOT_CLICK, IS_PLAY);
        uploadRecord(record);
    }
    
    /** 统计显示二级标签手动点击的具体记录 */
    public void statSecondItemClick() {
        HashMap<String, Object> record = createSecondLabelRecord(IS_CLICK, NOT_PLAY);
        uploadRecord(record);
    }
    
    /** 统计显示二级标签自动播放的具体记录 */
    public void statSecondItemPlay() {
        HashMap<String, Object> record = createSecondLabelRecord(NOT_CLICK, IS_PLAY);
        uploadRecord(record);
    }
    
    
    /** 统计无横条磁贴点击标签的具体记录 */
    public void statTagClick() {
        // Unlike statTagProgramClick, this sends if_click as 0 and marks the click in tag_click
        // instead.
        LogUtil.t(TAG, "current tag is " + getCurrTag());
        
        HashMap<String, Object> record = createTagRecord(NOT_CLICK, NOT_PLAY);
        if (record != null) {
            record.put("tag_click", IS_CLICK);
        }
        uploadRecord(record);
    }
    
    public void statTagProgramClick() {
        HashMap<String, Object> record = createTagRecord(IS_CLICK, NOT_PLAY);
        uploadRecord(record);
    }
    
    /** 统计无横条磁贴的标签某个节目播放的具体记录 */
    public void statTagProgramPlay() {
        HashMap<String, Object> record = createTagRecord(NOT_CLICK, IS_PLAY);
        uploadRecord(record);
    }
    
    /** 统计无横条磁贴的标签类型点击的具体记录 */
    public void statNoProgramTagClick(String category) {
        HashMap<String, Object> record = createNoProgramTagRecord(category, IS_CLICK);
        uploadRecord(record);
    }
    
    /**
     * Leaving the program list clears only the tag, so later plays stop producing tag records.
     */
    public void onProgramListExit() {
        resetCurrTag();
    }
    
    /**
     * Each reset also writes the store; otherwise the getters would bring back the old values from
     * the store once the fields are emptied. The task id is reset in memory only.
     */
    public void resetAll() {
        resetCurrItemRef();
        resetCurrPage();
        resetCurrItemLabel();
        resetCurrTag();
        resetCurrLabelCategoryId();
        resetSecondLabel();
        resetProgramItemFlag();
        mWeboxLauncherTaskId = INVALID_TASK_ID;
    }
    
}
