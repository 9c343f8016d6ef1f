/*
 * Drives the placeholder shown when a sticker tag list is empty or failed to load, switching one
 * layout between five states. getEmptyType maps a tag's type to a state, and setEmpty shows the
 * matching hint, button and destination views. A button click reports the current state to the
 * registered listener. The holder is stored in its root view's tag, so looking it up again from
 * the same view returns the same instance.
 */
package com.dallarel.data.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.sticker.StickerTag;

public class ViewHolderTagEmpty {
    
    /**
     * Hides the whole placeholder with INVISIBLE, so it still takes its layout space.
     */
    public static final int EMPTY_NOT = 0;
    
    public static final int EMPTY_COMMON = 1;
    
    public static final int EMPTY_EVENT = 2;
    
    public static final int EMPTY_DESTINATION = 3;
    
    public static final int EMPTY_ERROR = 4;
    
    /**
     * A null tag gives EMPTY_NOT. Country, city and scenery tags give EMPTY_DESTINATION, official
     * event tags give EMPTY_EVENT and any other type gives EMPTY_COMMON. EMPTY_ERROR is never
     * returned here and is only reached by passing it to setEmpty.
     */
    public static int getEmptyType(StickerTag tag) {
        if (tag == null) return ViewHolderTagEmpty.EMPTY_NOT;
        switch (tag.getType()) {
        case StickerTag.TYPE_COUNTRY_TAG:
        case StickerTag.TYPE_CITY_TAG:
        case StickerTag.TYPE_SCENERY_TAG:
            return ViewHolderTagEmpty.EMPTY_DESTINATION;
        case StickerTag.TYPE_OFFICIAL_EVENT_TAG:
            return ViewHolderTagEmpty.EMPTY_EVENT;
        default:
            return ViewHolderTagEmpty.EMPTY_COMMON;
        }
    }
    
    public static interface OnClickListener {
        public void onEmptyButtonClicked(ViewHolderTagEmpty view, int data);
    }
    
    private TextView hint;
    private TextView button;
    private View hintDest;
    private View iconDest;
    private View arrow;
    private View root;
    
    /**
     * Reads type at click time, so the listener gets the state from the latest setEmpty call. With
     * no listener set, the click does nothing.
     */
    private View.OnClickListener clickL = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onEmptyButtonClicked(ViewHolderTagEmpty.this, type);
            }
        }
    };
    
    private OnClickListener clickListener;
    
    private int type;
    
    private ViewHolderTagEmpty(View root) {
        hint = (TextView) root.findViewById(R.id.empty_hint);
        button = (TextView) root.findViewById(R.id.empty_button);
        button.setOnClickListener(clickL);
        hintDest = root.findViewById(R.id.empty_hint_dest);
        iconDest = root.findViewById(R.id.empty_icon_dest);
        arrow = root.findViewById(R.id.arrow_to_button);
        // Tagging the root lets generateHolder(View) return this holder instead of building a
        // second one that would attach another click listener.
        root.setTag(this);
        this.root = root;
    }
    
    public static ViewHolderTagEmpty generateHolder(View view) {
        View root = view.findViewById(R.id.empty_root);
        // Returns null when the view has no empty_root child, so the result must be checked.
        if (root == null) return null;
        
        return root.getTag() == null ? new ViewHolderTagEmpty(root) : (ViewHolderTagEmpty) root.getTag();
    }
    
    public static ViewHolderTagEmpty generateHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the new view is not added to parent; the caller must add
        // getView() itself.
        View root = inflater.inflate(R.layout.discover_stickertag_empty, parent, false);
        
        return new ViewHolderTagEmpty(root);
    }
    
    public View getView() {
        return root;
    }
    
    public void setEmpty(int type) {
        this.type = type;
        // A type that matches no case is still stored and reported on click, but leaves the views
        // as they were.
        switch (type) {
        case EMPTY_NOT:
            root.setVisibility(View.INVISIBLE);
            break;
        case EMPTY_COMMON:
            root.setVisibility(View.VISIBLE);
            hint.setVisibility(View.VISIBLE);
            hint.setText(R.string.discover_tag_sticker_empty);
            button.setVisibility(View.VISIBLE);
            button.setText(R.string.sticker_write_new);
            button.setBackgroundResource(R.drawable.btn_green);
            hintDest.setVisibility(View.INVISIBLE);
            iconDest.setVisibility(View.INVISIBLE);
            arrow.setVisibility(View.INVISIBLE);
            break;
        case EMPTY_EVENT:
            root.setVisibility(View.VISIBLE);
            hint.setVisibility(View.VISIBLE);
            hint.setText(R.string.discover_event_sticker_empty);
            button.setVisibility(View.VISIBLE);
            button.setText(R.string.sticker_join_event);
            button.setBackgroundResource(R.drawable.btn_green);
            hintDest.setVisibility(View.INVISIBLE);
            iconDest.setVisibility(View.INVISIBLE);
            arrow.setVisibility(View.INVISIBLE);
            break;
        // The destination state hides the hint and the button, so hasButton returns false and no
        // click can be reported.
        case EMPTY_DESTINATION:
            root.setVisibility(View.VISIBLE);
            hint.setVisibility(View.INVISIBLE);
            button.setVisibility(View.INVISIBLE);
            hintDest.setVisibility(View.VISIBLE);
            iconDest.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.VISIBLE);
            break;
        case EMPTY_ERROR:
            root.setVisibility(View.VISIBLE);
            hint.setVisibility(View.VISIBLE);
            hint.setText(R.string.discover_tag_sticker_error);
            button.setVisibility(View.VISIBLE);
            button.setText(R.string.discover_click_retry);
            button.setBackgroundResource(R.drawable.btn_blue);
            hintDest.setVisibility(View.INVISIBLE);
            iconDest.setVisibility(View.INVISIBLE);
            arrow.setVisibility(View.INVISIBLE);
            break;
        }
    }
    
    public boolean hasButton() {
        return root.getVisibility() == View.VISIBLE && button.getVisibility() == View.VISIBLE;
    }
    
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }
}
