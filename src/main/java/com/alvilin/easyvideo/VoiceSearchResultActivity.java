/*
 * Shows the results of a voice search. The intent carries a JSON string with the recognised text
 * and the search response. getDataString stores that string and posts message 100.
 * VoiceSearchHandler then parses it on a VoiceSearchParseThread, and parseDataString posts either
 * a result list (0) or a recommendation list (1) back to the main looper. updateSearchResult fills
 * the grid, setRecommendData fills the horizontal list and shows the no-program text, and
 * showErrorMsg hides both lists. One adapter field serves whichever list is built first, and
 * onNewIntent clears it and the parsed strings before parsing again.
 */
package com.alvilin.easyvideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvilin.base.util.CollectionUtil;
import com.alvilin.base.util.JsonUtil;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.base.util.SystemUtil;
import com.alvilin.common.activity.AlvilinActivity;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.api.impl.types.ProgramItemList;
import com.alvilin.common.application.EventReporter;
import com.alvilin.common.util.AnimationUtil;
import com.alvilin.common.util.ProgramUtil;
import com.alvilin.common.widget.ProgramHorizontalListView;
import com.alvilin.datacenter.statistic.StatisticUtils;
import com.alvilin.easyvideo.program.model.ProgramListResult;
import com.alvilin.easyvideo.adapter.ProgramListAdapter;
import com.alvilin.easyvideo.widget.SlideGridView;
import com.alvilin.plugincenter.misc.statistic.StatisticEventBuilder;
import com.alvilin.plugincenter.misc.statistic.model.StatisticParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.api.json.parser.program.ProgramListParser;
import app.core.api.json.parser.program.ProgramParser;
import com.alvilin.base.util.ScaleUtil;
import com.alvilin.base.util.StringFormatUtil;

public class VoiceSearchResultActivity
  extends AlvilinActivity
  implements AdapterView.OnItemClickListener
{
  private static final int NEW_INTENT_ANIMATION_DURATION = 300;
  private static final String TAG = "VoiceSearchResultActivity"; 	//用于log打印
  /**
   * These are the message codes VoiceSearchHandler handles. The handler compares raw numbers, so
   * these must stay 100, 1 and 0.
   */
  private final int MSG_PARSE_RESULT_STR = 100;
  private final int MSG_UPDATE_RECOMMEND = 1;
  private final int MSG_UPDATE_SEARCH_RESULT = 0;
  /**
   * Raw JSON from the intent; VoiceSearchParseThread reads it, so the field is package-visible.
   */
  String mDataStr;
  /**
   * The handler is bound to the main looper, so messages posted from the parse thread run their UI
   * updates on the main thread.
   */
  private Handler mHandler = new VoiceSearchHandler(this ,Looper.getMainLooper());
  /**
   * True when the last parse found a non-zero count. It selects the statistics label and decides
   * which views fade out on a new intent.
   */
  private boolean mIsResult;
  private TextView mNoProgramText;
  /**
   * Shared by the grid and the recommendation list. After a reset, whichever update method runs
   * first builds it for its own view.
   */
  private ProgramListAdapter mProgramAdapter;
  private SlideGridView mProgramList;
  ProgramHorizontalListView mRecommendListView;
  private TextView mRecommendTitle;
  private TextView mTitle;
  private String mTitleStr;
  private String mTotalNum;
  
  private void getDataString(Intent intent)
  {
    this.mDataStr = SystemUtil.getStringExtra(intent, "intent.extra.data");
    // An empty extra shows the error view at once, and no parse is queued.
    if (StringUtil.isEmpty(this.mDataStr))
    {
      LogUtil.e("VoiceSearchResultActivity", "get empty input string");
      showErrorMsg();
      return;
    }
    this.mHandler.sendEmptyMessage(MSG_PARSE_RESULT_STR);
  }
  
  final void parseDataString(String data)
  {
    // Expected shape: an object with recognizerResultText and requestResultText, where the second
    // is itself a JSON string holding count and a data array of programs.
    if (StringUtil.isEmpty(data)) {
      return;
    }
    try
    {
      JSONObject json = new JSONObject(data);
      this.mTitleStr = json.getString("recognizerResultText");
      json = new JSONObject(json.getString("requestResultText"));
      this.mTotalNum = json.optString("count");
      ProgramListResult result = new ProgramListResult();
      JSONArray dataArray = json.getJSONArray("data");
      result.programs = (ProgramItemList<ProgramItem>) new ProgramListParser(new ProgramParser()).parse(dataArray);
      // Example: count "12" posts search results and sets mIsResult to true. Count "0", an empty
      // count or a missing count sends the same parsed list as recommendations, because optString
      // returns an empty string for a missing key.
      if ((!StringUtil.isEmpty(this.mTotalNum)) && (!this.mTotalNum.equals("0")))
      {
        this.mIsResult = true;
        this.mHandler.obtainMessage(MSG_UPDATE_SEARCH_RESULT, result).sendToTarget();
        return;
      }
      this.mIsResult = false;
      this.mHandler.obtainMessage(MSG_UPDATE_RECOMMEND, result).sendToTarget();	//通知更新界面UI 推荐页面数据
      return;
    }
    catch (Exception e)
    {
      // Malformed JSON or a missing required key is printed and nothing is posted, so the screen
      // keeps its current views; mTitleStr may already hold the new text.
      e.printStackTrace();
    }
  }
  
  //更新搜索结果界面中的标题显示  搜索结果
  private void setTitleText(int resultSize)
  {

    // Builds coloured HTML from the quoted recognised text, the results label and the count in
    // parentheses; setRecommendData passes 0 as the count.
    Spanned titleText = Html.fromHtml(StringFormatUtil.newBuilder(
      "<font color='#ffbc46'>“").append(this.mTitleStr).
      append("”</font><font color='#eeeeee'>搜索结果").
      append("</font><font color='#656565'>（共")
      .append(resultSize).append("部）</font>").toString());
    this.mTitle.setText(titleText);
  }
  
  private void showErrorMsg()
  {
    // Used for an empty input string and for a null or empty result list.
    this.mProgramList.setVisibility(View.INVISIBLE);			//搜索结果影片列表主布局
    this.mRecommendTitle.setVisibility(View.INVISIBLE);	//推荐页面title
    this.mRecommendListView.setVisibility(View.INVISIBLE);	//推荐页面影片列表
    this.mNoProgramText.setVisibility(View.VISIBLE);			//没有搜索到该影片
    this.mNoProgramText.setText(R.string.voice_no_program);
  }
  
  //显示影片列表
  /**
   * @param programs	影片列表数据
   */
  final void updateSearchResult(ProgramItemList<ProgramItem> programs)
  {
    // A null or empty list falls back to the error view instead of showing an empty grid.
    if ((programs == null) || (programs.isEmpty()))
    {
      showErrorMsg();
      return;
    }
    //影片列表
    if (this.mProgramAdapter == null) {
      // onNewIntent sets the adapter back to null, so each new intent builds an adapter for the
      // list it is about to fill.
      this.mProgramAdapter = new ProgramListAdapter(this, this.mProgramList);
    }
    this.mProgramList.setVisibility(View.VISIBLE);
    this.mNoProgramText.setVisibility(View.INVISIBLE);	//没有搜索到该影片
    //推荐页面
    this.mRecommendTitle.setVisibility(View.INVISIBLE);
    this.mRecommendListView.setVisibility(View.INVISIBLE);
    
    // The activity itself handles clicks on both lists, through onItemClick.
    this.mProgramList.setOnItemClickListener(this);
    
    this.mProgramAdapter.setPrograms(programs);	//列表数据
    this.mProgramList.setAdapter(this.mProgramAdapter);//适配器 
    
    setTitleText(programs.size());
    this.mProgramList.requestFocus();//搜索结果列表获取焦点
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_voice_search_result);
    //搜索结果页面布局 搜索结果标题
    this.mTitle = ((TextView)findViewById(R.id.voice_search_title));
    //影片列表布局
    this.mProgramList = ((SlideGridView)findViewById(R.id.voice_result_grid));
    //设置间距
    int verticalSpacing = ScaleUtil.scaleHeight((int)getResources().getDimension( 
        R.dimen.voice_grid_vertical_spacing));
      // Dimension values are scaled with ScaleUtil before they are applied as grid spacing.
      int horizontalSpacing = ScaleUtil.scaleWidth((int)getResources().getDimension( 
        R.dimen.voice_grid_horizontal_spacing));
      mProgramList.setHorizontalSpacing(horizontalSpacing);
      mProgramList.setVerticalSpacing(verticalSpacing);

    
    
    //推荐页面布局
    this.mRecommendListView = ((ProgramHorizontalListView)findViewById(R.id.voice_recommend_list));
    //没有搜索到该影片
    this.mNoProgramText = ((TextView)findViewById(R.id.voice_no_program_text));
    //推荐页面title
    this.mRecommendTitle = ((TextView)findViewById(R.id.voice_recommend_title));
    //解析获取到的Data数据
    getDataString(getIntent());
  }
//跳转到详情
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    //获取具体的影片数据
    //如果频道ID有效，跳转影片详情
    ProgramItem program = (ProgramItem)parent.getItemAtPosition(position);
    LogUtil.t("VoiceSearchResultActivity", StringFormatUtil.newBuilder("onItemClick:").append(program.title).toString());
    // Items with channelId 0 are ignored: nothing is reported and no screen opens.
    if (program.channelId != 0)
    {
      Bundle extras = new Bundle();
      extras.putString("intent.extra.pre_info", StatisticUtils.getChannelId(program.channelId));
      extras.putInt("position", position);
      // The statistics page label depends on mIsResult. The program id and the recognised text are
      // added only when build returns params.
      StatisticParams<String, Object> params = StatisticEventBuilder.build("语音搜索", this.mIsResult ? "搜索结果" : "影片推荐");
      ArrayList<HashMap<String, Object>> parentEvents = null;
      //如果统计参数不为空，添加默认参数
      if (params != null)
      {
        parentEvents = params.getParentEvents();
        params.put("program_id", program.programId);
        params.put("keywords", this.mTitleStr);
      }
      EventReporter.report(params);
      if (parentEvents != null) {
        extras.putSerializable("parent_events", parentEvents);
      }
      if (program.expand != null) {
        extras.putSerializable("expand", JsonUtil.jsonObject2Map(program.expand));
      }
      
      // A program with a non-empty zone id opens the zone player without the prepared extras; any
      // other program opens the detail screen with them.
      if ((program.zoneInfo != null) && (StringUtil.isNotEmpty(program.zoneInfo.getZoneId())))
      {
    	ProgramUtil.openZonePlayActivity(this, program.zoneInfo.getZoneId(), program.programId);
      }
      else
      {
        ProgramUtil.openProgramInfoActivity(this, program, extras, "VoiceSearchResultActivity");
      }
    }
  }
  
  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    this.mProgramAdapter = null;
    // The parsed strings and the adapter are cleared so that the next parse builds fresh state for
    // the new data.
    this.mTotalNum = (this.mTitleStr = this.mDataStr = null);
    // mIsResult still describes the previous content, so the views that were showing fade out over
    // 300 ms before the new data is read.
    if (this.mIsResult) {
      AnimationUtil.alphaOut(this.mProgramList, NEW_INTENT_ANIMATION_DURATION, null);
    } else {
      AnimationUtil.alphaOut(this.mNoProgramText, NEW_INTENT_ANIMATION_DURATION, null);
      AnimationUtil.alphaOut(this.mRecommendListView, NEW_INTENT_ANIMATION_DURATION, null);
      AnimationUtil.alphaOut(this.mRecommendTitle, NEW_INTENT_ANIMATION_DURATION, null);
    }
    getDataString(intent);
  }
  
  @Override
  protected void onPause()
  {
  
    	super.onPause();
    	//回答置空
    	Intent intent = new Intent();
    	// Every time the screen pauses, an ordered broadcast with an empty answer_text is sent to
    	// this voice controller action.
    	intent.setAction("com.alvilin.voicecontroller.answer");
    	intent.putExtra("answer_text", "");
    	sendOrderedBroadcast(intent, null);
    
  }
  
  /**
   * 如果没有获取到搜索结果，显示推荐影片列表
   * @param programs 推荐影片列表
   */
  public void setRecommendData(ProgramItemList<ProgramItem> programs)
  {
    // An empty list leaves the screen unchanged; not even the error view is shown.
    if (CollectionUtil.isEmpty(programs)) {
      return;
    }
    if (this.mProgramAdapter == null)
    {

    	// The adapter, divider, shadow and click listener are set on the recommendation list only
    	// when the adapter is first created.
    	int dividerWidth = ScaleUtil.scaleWidth(getResources().getDimensionPixelSize(R.dimen.voice_recommend_divider));
      //每列之间的间距
      this.mProgramAdapter = new ProgramListAdapter(this, this.mRecommendListView);
      this.mRecommendListView.setAdapter(this.mProgramAdapter);
      this.mRecommendListView.setDividerWidth(dividerWidth);
      this.mRecommendListView.setDrawShadow(true);
      this.mRecommendListView.setShadowView(R.id.voice_recommend_shadow);
      this.mRecommendListView.setOnItemClickListener(this);
    }
    this.mProgramAdapter.setPrograms(programs);
    // The title shows a count of 0, and the no-program text stays visible alongside the
    // recommendations.
    setTitleText(0);
    this.mProgramList.setVisibility(View.INVISIBLE);
    this.mNoProgramText.setVisibility(View.VISIBLE);
    this.mRecommendTitle.setVisibility(View.VISIBLE);
    this.mRecommendListView.setVisibility(View.VISIBLE);
    this.mRecommendListView.setSelection(0);
    // This method runs on the main looper, so runOnUiThread runs the focus request at once, after
    // the selection is reset to the first item.
    runOnUiThread(new VoiceSearchFocusRunnable(this));
  }
}
