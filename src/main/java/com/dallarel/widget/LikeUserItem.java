/*
 * A list row that inflates the user cell layout into itself and does its own touch handling. It
 * swaps the content container's background between a normal and a pressed resource, and fires the
 * click on release. The two resource ids can be replaced with setBackgourndId.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

/**
 * LikeUserItem
 *
 */
@Deprecated
public class LikeUserItem extends RelativeLayout{

    private View content;
    private TextView userName;
    private TextView follow;
    private TextView words;
    private ImageView iconType;

    /**
     * Both ids are passed to setBackgroundResource, so either a color or a drawable resource
     * works.
     */
    private int backgroundId = R.color.yellow_background;
    private int backgroundFocusId = R.drawable.item_clicked_bg;

    public LikeUserItem(Context context) {
        super(context);
        init();
    }

    public LikeUserItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LikeUserItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.cell_user_list, this);
        content = findViewById(R.id.content_container);
        userName = (TextView)findViewById(R.id.title);
        words = (TextView)findViewById(R.id.lastword);
        follow = (TextView)findViewById(R.id.follow);
        iconType = (ImageView)findViewById(R.id.icon_type);

        // Every constructor leaves the row in its normal background.
        unFocusIt();
    }

    public void unFocusIt() {
        content.setBackgroundResource(backgroundId);
    }

    public void focusIt() {
        content.setBackgroundResource(backgroundFocusId);
    }

    /**
     * The new ids take effect at the next focusIt or unFocusIt call; the current background is
     * left as it is.
     */
    public void setBackgourndId(int id, int fid) {
        backgroundId = id;
        backgroundFocusId = fid;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int action = ev.getAction();

        // Masking drops pointer-index bits. ACTION_UP calls performClick even if the finger has
        // moved off the row, while ACTION_CANCEL only restores the background.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                focusIt();
                break;
            case MotionEvent.ACTION_UP:
                unFocusIt();
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                unFocusIt();
                break;
        }
        // Returns true for every event, so this row receives the whole gesture.
        return true;
    }

    public void setTitleColor(int color){
        // Only this setter checks for null; setImage and setImageVisible assume the layout
        // supplied icon_type.
        if(userName != null)
            userName.setTextColor(color);
    }

    public void setImage(int id) {
        iconType.setImageResource(id);
    }

    public void setImageVisible(boolean isVisible) {
        iconType.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
