/*
 * Lets the user edit a sticker's tag list and hands the result back to the caller. Intent extras
 * supply the tags already added, suggested tags, a title and flags. The input area is filled at
 * once. The recommended area is built after a suggestion request on the title answers, or at once
 * when there is no title. Taps in either area are mirrored into the other through the listener
 * callbacks, and typed text triggers a hint request whose strings fill a list. The confirm menu
 * item runs ok(), which puts the input tags back into the launch intent. StickerHistoryManager
 * supplies the filter strings for the suggestion request and stores each response.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.search.GetHintAllModel;
import com.dallarel.app.model.search.GetTagsByText2Model;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.StickerTagInputLayout;
import com.dallarel.widget.StickerTagLayout;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Serves as listener for both tag areas: the input layout reports line count, tag taps and input
 * changes, and the recommended layout reports tag taps.
 */
public class SelectStickerTagActivity extends AndroidDallarelActivity
    implements
    StickerTagInputLayout.OnTagLayoutSizeChanged,
    StickerTagLayout.OnTagClickListener,
    StickerTagInputLayout.OnTagInputClickListener
{

    //===================================== 常量定义 =======================================
    public static final String ARG_STICKER_TAGS = "sticker_tag";              // 已添加的标签
    public static final String ARG_RSTICKER_TAGS = "rsticker_tag";              // 推荐的标签
    public static final String ARG_STICKER_WORDS = "sticker_word";              // 贴纸标题
    public static final String ARG_DEFAULT_SHOW_RECOMMEND = "recommend";    // 是否显示默认推荐标签
    public static final String ARG_DEFAULT_SHOW_RECENT = "recent";          // 是否显示最近使用的标签
    /**
     * Read as an int; a value above zero keeps the first passed tag out of the recommended area,
     * and the value is also handed to the input layout.
     */
    public static final String ARG_DEFAULT_NUM = "def";                     // 是否自动添加默认第一个标签
    public static final String ARG_TAOSTATUS = "taoStatus";

    //===================================== 属性定义 =======================================
    // 传入的参数
    private StickerTag[] paraTags;
    private StickerTag[] paraRTags;
    protected boolean paraShowDefRecommend = false; // 是否显示默认推荐标签
    protected boolean paraShowDefRecent = true; // 是否显示最近使用的标签
    private String paraWords = null; // 输入的title
    private int paraTaoStatus;
    private int paraDefNumber; // 传入def编号

    /**
     * Seeded from the passed tags and handed to the input layout.
     */
    private ArrayList<StickerTag> addedStickerTags; // 已添加 sticker
    private ArrayList<StickerTag> reommendedStickerTags; // 推荐的 sticker
    
    protected GetTagsByText2Model getSuggestTagsModel;

    private StickerTagInputLayout tagInputLayout; // 输入控件
    private StickerTagLayout recommendedTagLayout;// 显示推荐热门
    private GetHintAllModel hintModel;
    private TextView tvLoading;
    /**
     * Names already placed in the recommended area; it is kept across calls of
     * setRecommendedLayout so each name shows only once.
     */
    private HashMap<String, Boolean> initTagMap;
    private ScrollView svInput;

    private ListView listview;
    private HintAdapter hintAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.sticker_select_tag);

        readParaAndSetView();

    }

    private void readParaAndSetView()
    {
        // step 1 -- 读参数
        Intent it = getIntent();
        // The Parcelable arrays are copied into typed StickerTag arrays below; System.arraycopy
        // checks each element's type as it stores it.
        Parcelable[] ps = it.getParcelableArrayExtra(ARG_STICKER_TAGS);
        Parcelable[] ps1 = it.getParcelableArrayExtra(ARG_RSTICKER_TAGS);
        paraWords = it.getStringExtra(ARG_STICKER_WORDS);
        paraDefNumber = it.getIntExtra(ARG_DEFAULT_NUM, 0);
        paraTaoStatus = it.getIntExtra(ARG_TAOSTATUS, 0);
        paraShowDefRecommend = it.getBooleanExtra(ARG_DEFAULT_SHOW_RECOMMEND, false);
        paraShowDefRecent = it.getBooleanExtra(ARG_DEFAULT_SHOW_RECENT, true);
        
        // A missing or empty array leaves the field null, and every later use checks for that.
        if(ps != null && ps.length > 0)
        {
            paraTags = new StickerTag[ps.length];
            System.arraycopy(ps, 0, paraTags, 0, ps.length);
        }
        if(ps1 != null && ps1.length > 0){
            paraRTags = new StickerTag[ps1.length];
            System.arraycopy(ps1, 0, paraRTags, 0, ps1.length);
        }

        listview = (ListView) findViewById(R.id.sticker_st_listview);
        hintAdapter = new HintAdapter();
        listview.setAdapter(hintAdapter);
        
        // step 2 -- 获得 UI 
        tagInputLayout = (StickerTagInputLayout) findViewById(R.id.sticker_st_input); 
        recommendedTagLayout = (StickerTagLayout) findViewById(R.id.sticker_st_ll_tag); 
        tvLoading = (TextView) findViewById(R.id.sticker_st_tv_loading); 
        svInput = (ScrollView) findViewById(R.id.sticker_st_sv1); 

        recommendedTagLayout.setCanSelected(true);
        recommendedTagLayout.setShitTagForSelect(true);
        recommendedTagLayout.setTagHeightAndPadding(
                DeviceConfig.getDimensionPixelSize(R.dimen.tornerex_sticker_tag_height_large),
                DeviceConfig.getDimensionPixelSize(R.dimen.tornerex_sticker_tag_height_larege_padding));

        tagInputLayout.setTagSizeChangedListener(this);
        tagInputLayout.setOnTagClickListener(this);
        recommendedTagLayout.setOnTagClickListener(this);

        // step 3 -- 初始化数据
        addedStickerTags = new ArrayList<StickerTag>();
        reommendedStickerTags = new ArrayList<StickerTag>();

        // Results of both requests are handled in onHandleData and onHandleErrMsg, chosen by
        // request command.
        hintModel = new GetHintAllModel(reqHandler);
        getSuggestTagsModel = new GetTagsByText2Model(reqHandler);

        // step 4 -- 设置view
        setInputLayout();

        // With a title, the recommended area is built only after the suggestion request answers,
        // by success or by error, and the loading text shows meanwhile; without a title it is
        // built at once with no server suggestions.
        if(paraWords != null && paraWords.length() > 0)
        {
            getSuggestTagsModel.setKey(paraWords);
            // The filters leave out the names and ids that StickerHistoryManager has recorded as
            // manually added or deleted.
            getSuggestTagsModel.setFilter(StickerHistoryManager.getFilterTags());
            getSuggestTagsModel.setFilterids(StickerHistoryManager.getFilterIds());
            getSuggestTagsModel.refresh();
            tvLoading.setVisibility(View.VISIBLE);
        }
        else
        {
            setRecommendedLayout(null);
        }
    }

    private void setInputLayout()
    {
        if(paraTags != null && paraTags.length != 0)
        for( StickerTag tag : paraTags) {
            addedStickerTags.add(tag);
        }
        
        tagInputLayout.setDefNumber(paraDefNumber);
        // The width limit is the screen width minus 36dp.
        tagInputLayout.setStickerTags(addedStickerTags,
                100, DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(36));
    }

    private void setRecommendedLayout( StickerTag[] hotTags )
    {
        tvLoading.setVisibility(View.GONE);

        // 用于标签去重
        if(initTagMap == null)
        {
            initTagMap = new HashMap<String, Boolean>();
        }

        // 将传入的第一个标签加入initTagMap做排除处理
        if( paraTags != null && paraTags.length > 0 && paraDefNumber > 0 ) 
        {
            // When paraDefNumber is above zero, the first passed tag is marked as seen, so no
            // recommendation with its name appears.
            initTagMap.put(paraTags[0].getName(), true);
        }
        
        // Five fixed default tags of type 4 are built on every call but added only when
        // paraShowDefRecommend is set.
        StickerTag[] defRTags;
            defRTags = new StickerTag[5];
            String[] defString = {
                       "交通",
                       "美食",
                       "住宿",
                       "购物",
                       "经验"
            };
            for(int i=0;i<defRTags.length;i++)
            {
                defRTags[i] = new StickerTag();
                defRTags[i].setName(defString[i]);
                defRTags[i].setType(4);
            }
        
        // 将传入的RTag 加入，并且做标签去重处理
        if(paraRTags != null && paraRTags.length > 0) 
        {
            // The order of adding sets both display order and precedence: passed recommended tags,
            // then server suggestions, then defaults, then recent tags; a later tag whose name was
            // already seen is dropped.
            for( StickerTag tag : paraRTags) {
                if(!initTagMap.containsKey(tag.getName()))
                {
                    initTagMap.put(tag.getName(), true);
                    reommendedStickerTags.add(tag);
                }                
            }
        }
       
        //////////////////////////////////// 生成整个页面所有的推荐标签
        // 设置系统推荐标签，排除名字重复
        if(hotTags != null && hotTags.length > 0)
        {
            for( StickerTag tag : hotTags) {
                if(!initTagMap.containsKey(tag.getName()))
                {
                    initTagMap.put(tag.getName(), true);
                    reommendedStickerTags.add(tag);
                }
            }
        }

        if(paraShowDefRecommend)
        {
            for( StickerTag tag : defRTags) {
                if(!initTagMap.containsKey(tag.getName()))
                {
                    initTagMap.put(tag.getName(), true);
                    reommendedStickerTags.add(tag);
                }                
            }
        }
        
        ////////////////////////////////最近使用的 3 个推荐标签
        // 排除名字重复，默认值为3个
        String tagsStr = SharedPreferenceUtil.getJsonStringFromLocal(DallarelApplication.getInstance(), "rStickerTag");
        // Recent tags come from the JSON stored under the preference key rStickerTag. Null entries
        // are skipped and at most three new names are taken; for example, recent [A, B(seen), C,
        // D, E] gives A, C, D.
        StickerTag[] tags = SvnApi.fromGson(tagsStr, StickerTag[].class);
        if(paraShowDefRecent && tags != null && tags.length > 0)
        {
            int len = tags.length;
            int count = 0;
            for(int i=0;i<len&&count < 3;i++)
            {
                if(tags[i] != null && !initTagMap.containsKey(tags[i].getName()))
                {
                    count ++;
                    initTagMap.put(tags[i].getName(), true);
                    // Recent tags start unselected; the matching below may select them.
                    tags[i].setHelperIsSelected(false);
                    reommendedStickerTags.add(tags[i]);
                }
            }
        }
        
        // 根据已选标签，判断其NAME或者ID 更新推荐标签选中状态
        if(paraTags != null && paraTags.length != 0) {
            for(StickerTag stag : paraTags)
            {
                if(reommendedStickerTags != null && reommendedStickerTags.size() > 0)
                {
                    for(StickerTag tag : reommendedStickerTags)
                    {
                        // A recommended tag is selected when it shares a positive tag id or the
                        // name with a passed tag; only the first match for each passed tag is
                        // marked.
                        if((stag.getTag_id() == tag.getTag_id() && tag.getTag_id() > 0) ||
                        stag.getName().equals(tag.getName()))
                        {
                            tag.setHelperIsSelected(true);
                            break;
                        }
                    }
                }      
                // The passed tag itself is flagged selected whether or not a match was found.
                stag.setHelperIsSelected(true);
            }
        }

        // The list is not cleared between calls, so a second call appends only names not yet in
        // initTagMap.
        recommendedTagLayout.setStickerTags(reommendedStickerTags,
                100, DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(30));
    }

    private void ok() {

        StickerTag[] sts = tagInputLayout.getStickerTagsAsArray();

        if (sts != null && sts.length != 0) {

            // 直接通过贴纸输入layout的标签返回结果
            // step 1 -- 看最后一个是否重复？
            // 取最后一个标签跟其它标签比较，看是否相同
            StickerTag newAddedTag = sts[sts.length - 1];
            boolean isHaveSameTag = false;
            for (int i = 0; i < sts.length - 1; i++) {
                if (newAddedTag.getName().equals(sts[i].getName())) {
                    // 标签重复
                    isHaveSameTag = true;
                    break;
                }
            }
            if (isHaveSameTag) {
                ToastUtil.toastBarError("标签不能重复", null);
                // 删除刚输入的重复标签
                tagInputLayout.removeLastData();
                return;
            }

            // step 2 -- 返回
            tagInputLayout.hideKeyboard();

            // The result rides on the intent that launched the activity, so its other extras are
            // returned as well.
            Intent it = getIntent();
            it.putExtra(ARG_STICKER_TAGS,  sts);
            setResult(RESULT_OK, it);
            finish();

        } else {

            // 直接返回空标签
            tagInputLayout.hideKeyboard();

            Intent it = getIntent();
            // With no tags, the extra is set to null rather than to an empty array, and the result
            // is still RESULT_OK.
            it.putParcelableArrayListExtra(ARG_STICKER_TAGS, null);
            setResult(RESULT_OK, it);
            finish();
        }

    }

    @Override
    protected int getRootIdForClean() {
        return R.id.view_root;
    }

    /**
     * The last line count the scroll view height was set for.
     */
    int oldLine = 0;
    @Override
    public void onLineChanged(int line) {
        // This is true only when the count crosses 1 between oldLine and line. Going from 0 to 2
        // grows the input scroll view to 85dp, 2 to 3 does nothing, and 2 to 0 shrinks it to 45dp.
        // oldLine is updated only on a crossing.
        if( (oldLine < 1 || line < 1) && (oldLine >= 1 || line >= 1) ){
            if(line >= 1){
                svInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        DeviceConfig.getPxByDp(85)));
            }else{
                svInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        DeviceConfig.getPxByDp(45)));
            }
            oldLine = line;
        }
    }

    @Override
    public void onClick(StickerTag tag) {
        // The tag's selected flag decides the direction: a selected tag is appended to the input
        // area and an unselected one is removed from it.
        if(tag.isHelperIsSelected())
        {
            UmengUtil.stat(this, "V420_AddSticker_EditTag_SuggestTag");
            // The second statistic is sent only when recent tags are not shown.
            if(!paraShowDefRecent)
                UmengUtil.stat(this, "CreateTripSuggestedTagClicked");
            tagInputLayout.appendTickerTag(tag);
        } else {
            tagInputLayout.removeStickerTag(tag);
        }
    }

    @Override
    public void onMoreClick() {
    }

    @Override
    public void onTagInputRemove(StickerTag tag) {
        // Keeps the recommended area's selection in step with the input area, then clears the hint
        // key and hides the hint list.
        recommendedTagLayout.removeTagFromInputArea(tag);

        hintModel.setKey("");
        listview.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTagInputClicked(StickerTag tag) {
    }

    @Override
    public void onHandleData(int cmd) {
        switch (cmd) {
            case ReqCommand.REQ_GET_TAGS_BY_TEXT:
                StickerTag[] tags = getSuggestTagsModel.getRecommendedTags();
                // The suggestions replace StickerHistoryManager's stored system suggestions before
                // they are shown.
                StickerHistoryManager.addSA(tags);
                setRecommendedLayout(tags);
                break;
                
            case ReqCommand.REQ_GET_HINT_ALL:
                if( hintModel.getResponse()!=null && hintAdapter != null ){
                    hintAdapter.setData(hintModel.getResponse().getHintTagStrings());
                    listview.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
        switch (cmd) {
            // Hint errors are ignored, so the list stays hidden.
            case ReqCommand.REQ_GET_HINT_ALL:
                break;
            case ReqCommand.REQ_GET_TAGS_BY_TEXT:
                // A failed suggestion request still builds the recommended area from whatever the
                // model holds. With no break, this case also runs the default branch, which passes
                // the error to the base handler.
                StickerTag[] tags = getSuggestTagsModel.getRecommendedTags();
                StickerHistoryManager.addSA(tags);
                setRecommendedLayout(tags);
            default:
                super.onHandleErrMsg(cmd, errCode, errMsg);
                break;
        }
    }

    @Override
    public void onStickerTextChanged(String content) {
        listview.setVisibility(View.INVISIBLE);
        // Blank or whitespace-only input clears the hints without sending a request. The list is
        // hidden before any check and shown again only when hint data arrives.
        if(content==null || content.trim().length()==0){
            if (hintAdapter != null){
                hintAdapter.setData(null);
            }
            return;
        }
        hintModel.setKey(content);
        hintModel.requestHintAll();
    }

    public void setHintToText(String content){
        listview.setVisibility(View.INVISIBLE);
        // Tapping a hint pushes its text into the input layout and hides the list.
        if( tagInputLayout!=null) tagInputLayout.setStickerHintTag(content);
    }

    private class ViewHolder {
        TextView tv;
    }

    /**
     * Shows hint strings; each row reads from data directly, and rows are reused through the
     * ViewHolder stored in the view tag.
     */
    private class HintAdapter extends BaseAdapter{
        private String[] data;
        public void setData(String[] d){
            data = d;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return data == null ? 0 : data.length;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if ( view == null ){
                view = LayoutInflater.from(SelectStickerTagActivity.this).inflate(R.layout.cell_hint_text, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.tv = (TextView)view.findViewById(R.id.cell_hint_tv);

                view.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            holder.tv.setText(data[position]);

            // The click listener is set on every bind, because a reused row must point at its new
            // position.
            view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    setHintToText(data[position]);
                }
            });

            return view;
        }
    }

    @Override
    public void onStickerTagAdd(StickerTag tag) {

        // Mirrors a tag typed into the input area in the recommended area, then hides the hint
        // list.
        recommendedTagLayout.addTagFromInputArea(tag);

        hintModel.setKey("");
        listview.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ok();
                return false;
            }
        });
        return true;
    }
}
