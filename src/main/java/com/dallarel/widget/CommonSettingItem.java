/*
 * A settings row whose layout variant (top, middle, bottom or single) is chosen from a type value
 * before inflation, with setters for title, tag, content text, arrow and left icon. The type comes
 * from the constructor argument or from XML, and the XML constructors read it before init so the
 * right layout is inflated. Touches highlight the inner wrapper view on press and click on a
 * release inside the row, unless the row has been disabled with setViewDisable.
 */
package com.dallarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

public class CommonSettingItem extends RelativeLayout {
    
    public static final int TYPE_TOP=0;
    public static final int TYPE_MIDDLE=1;
    public static final int TYPE_BOTTOM=2;
    public static final int TYPE_SINGLE=3;
    
    
    protected TextView tvTitle;
    protected TextView tvTag;
    protected ImageView ivArrow;
    protected View content;
    protected ImageView iconLeft;
    protected ImageView ivBound;
    protected TextView tvContent;
	
    
    protected int backgroundId;
	protected int backgroundFocusId;
	protected boolean isViewEnable = true;
	/**
	 * Read only by init; values outside the four TYPE_ constants inflate the middle layout.
	 */
	protected int type; //determine different view types
	
	public CommonSettingItem(Context context,int type) {
		super(context);
		this.type=type;
		init();
	}
	
	public CommonSettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before init, which uses type to pick the layout.
		readAttributeSet(attrs, context);
		init();
		
	}
	
	public CommonSettingItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributeSet(attrs, context);
		init();
	}
	
	private void init() {
	    /** pick the layout by type */
	    switch(type){
	    case TYPE_TOP:
	        LayoutInflater.from(getContext()).inflate(R.layout.common_setting_item_top, this);
	        break; 
	    case TYPE_MIDDLE:
	        LayoutInflater.from(getContext()).inflate(R.layout.common_setting_item, this);
	        break;
	    case TYPE_BOTTOM:
	        LayoutInflater.from(getContext()).inflate(R.layout.common_setting_item_bottom, this);
	        break;
	    case TYPE_SINGLE:
	        LayoutInflater.from(getContext()).inflate(R.layout.common_setting_item_single, this);
	        break;
        default:
            LayoutInflater.from(getContext()).inflate(R.layout.common_setting_item, this);
            break;
	    
	    }
	    
		tvTitle = (TextView) findViewById(R.id.txt_title);
		
		tvTag = (TextView) findViewById(R.id.tag);
		
		ivArrow = (ImageView) findViewById(R.id.icon_arrow);
		content = findViewById(R.id.item_wrapper);
		ivBound = (ImageView) findViewById(R.id.icon_bound);
		
		tvContent = (TextView) findViewById(R.id.content_text);
		
        iconLeft = (ImageView) findViewById(R.id.icon_left);
		
		backgroundId = R.color.white;
		backgroundFocusId = R.drawable.item_clicked_bg;
	}
	
	public void setText(String title) {
		tvTitle.setText(title);
	}
	
	public void setText(int resId) {
		tvTitle.setText(resId);
	}
	
	public void setTagColor(int color){
	    tvTag.setTextColor(color);
	}
	
	public void setTagBg(int resId){
	    tvTag.setBackgroundResource(resId);
	}
	
	public void setTitleColor(int color)
	{
		tvTitle.setTextColor(color);
	}
	
	public void setContentColor(int color)
	{
		tvContent.setTextColor(color);
	}
	
	/**
	 * Overloads View.setTag(Object): a String argument lands here and sets the visible label
	 * instead of storing a view tag. Null or empty hides the label.
	 */
	public void setTag(String tag){
		if(tag!=null&&tag.length()!=0){
			tvTag.setVisibility(View.VISIBLE);
			tvTag.setText(tag);
		}else{
			tvTag.setVisibility(View.GONE);
		}
	}
	
	public String getTagText(){
		// TextView.length() is the text length, so an empty label yields "".
		return tvTag == null || tvTag.length()==0 ? "" : tvTag.getText().toString();
	}
	
	public void setTextTitleSizeByDp(int dp) {
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
	}
	
	public void setBackgourndId(int id, int fid) {
		backgroundId = id;
		backgroundFocusId = fid;
	}
	
	public void setArrowVisiable(boolean v)
	{
		if(v)
			ivArrow.setVisibility(View.VISIBLE);
		else
			ivArrow.setVisibility(View.GONE);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled row still consumes every event, but neither highlights nor clicks.
		if(!isViewEnable) {
			return true;
		}
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		
		// Highlight the item while it is pressed.
		switch(action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			focusIt();
			break;
		case MotionEvent.ACTION_CANCEL:
			unFocusIt();
			break;
		case MotionEvent.ACTION_UP:
			actionUp(x, y);
			break;
		}
		return true;
	}
	
	/**
	 * Pressed and resting backgrounds go on the inner wrapper view, not on the row itself.
	 */
	public void focusIt() {
		content.setBackgroundResource(backgroundFocusId);
	}
	
	public void unFocusIt() {
		content.setBackgroundResource(backgroundId);
	}
	
	private void actionUp(float x, float y) {
		unFocusIt();
		if(x > 0 && y > 0 && x < getWidth() && y < getHeight()) {
			performClick();
		}
	}
	
	public void setViewEnable() {
		// Unlike unFocusIt, this sets the resting background on the row itself.
		setBackgroundResource(backgroundId);
		isViewEnable = true;
	}
	
	public void setViewDisable() {
		isViewEnable = false;
	}
	
	public void setBold(boolean isBold) {
		if(isBold && tvTitle != null) {
			tvTitle.getPaint().setFakeBoldText(true);
		} else {
			tvTitle.getPaint().setFakeBoldText(false);
		}
	}
	
	void readAttributeSet(AttributeSet attrs, Context context){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_dallarel_widget_CommonSettingItem);
        int n = a.getIndexCount();
        // getIndexCount covers only attributes present in the XML, so the TYPE_MIDDLE default
        // never applies; a row without the attribute keeps the field default 0 and inflates the
        // top layout.
        for(int i=0; i<n; i++) {
            int attr = a.getIndex(i);
            switch(attr) {
            case 0:
                this.type=a.getInteger(attr, TYPE_MIDDLE);
                break;
            }
        }        
        a.recycle();
	}
	
	public String getContentText()
	{
	    // Whitespace-only text counts as empty and yields ""; other text is returned untrimmed.
	    if(null == tvContent || null == tvContent.getText()
	            || tvContent.getText().toString().trim().length() == 0)
	    {
	        return "";
	    }
	    else
	    {
	        return tvContent.getText().toString();
	    }
	}
	public void setContentText(String content)
	{
	    // Null or empty only hides the view, so the previous text stays in it.
	    if(null == content || 0 == content.length())
	    {
	        tvContent.setVisibility(View.GONE);
	    }
	    else
	    {
	        tvContent.setVisibility(View.VISIBLE);
	        tvContent.setText(content);
	    }
	}

	public void setLeftIcon(int resId) {
		// Any positive resource id shows the icon; 0 or a negative value hides it.
		if(resId > 0) {
			iconLeft.setVisibility(View.VISIBLE);
			iconLeft.setImageResource(resId);
		} else {
			iconLeft.setVisibility(View.GONE);
		}
	}
}
