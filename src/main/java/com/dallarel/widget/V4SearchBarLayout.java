/*
 * A search bar made of an EditText, a clear icon and a text button that reports user actions to a
 * SearchBarCallback. A TextWatcher keeps the shared isSearch flag and the button label in step
 * with the text. Non-blank text shows the clear icon and makes the button search; blank text hides
 * the icon and makes it cancel. Searching, from the button or from the keyboard's search or Enter
 * key, hides the keyboard and passes the current text to onSearchBarSearchClick. Cancelling
 * empties and unfocuses the field, hides the button and calls onSearchBarCancel, while
 * setSearchBarMode decides whether gaining focus reveals the button.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.resource.ColorUtil;

public class V4SearchBarLayout extends RelativeLayout{
    
    
    private EditText et;
    private ImageView ivClear;
    private TextView btnSearch;
    private SearchBarCallback callback;
    
    /**
     * Button labels: wSearch while the field holds non-blank text, wCancel otherwise. The
     * TextWatcher and clearEditText both use these strings.
     */
    final String wSearch = "搜索";
    final String wCancel = "取消";
    
    private OnTextChangeListener onTextChangeListener;
    /**
     * In MODE_MANUAL the button appears when the field gains focus. In MODE_AUTO focus never shows
     * it, and any other mode value behaves the same way.
     */
    private int mMode = MODE_MANUAL;
    public static final int MODE_MANUAL = 0;
    public static final int MODE_AUTO = 1;
    
    public static final int STYLE_BLUE = 0;
    public static final int STYLE_WHITE = 1;
    public static final int STYLE_GREEN = 2;
    
    
    public V4SearchBarLayout(Context context) {
        super(context);
        init(context);
    }

    public V4SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public V4SearchBarLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Each style recolors this bar, the button and the field, and swaps the field's background,
     * leading search icon and clear icon. It also pads the field 8 dp on both sides, with 8 dp
     * between icon and text. A value other than the three constants changes nothing.
     */
    public void setStyle(int style) {
        if (style == STYLE_BLUE) {
            setBackgroundColor(ColorUtil.getColor(R.color.v416_nav_bg_blue));
            // 0x00ffffff has zero alpha, so it renders the same as the Color.TRANSPARENT used in
            // the green style.
            btnSearch.setBackgroundColor(0x00ffffff);
            btnSearch.setTextColor(Color.WHITE);
            et.setBackgroundResource(R.drawable.background_searchbar);
            et.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_searchbar_search, 0, 0, 0);
            et.setCompoundDrawablePadding(DeviceConfig.getPxByDp(getContext(), 8));
            et.setPadding(DeviceConfig.getPxByDp(getContext(), 8), 0, DeviceConfig.getPxByDp(getContext(), 8), 0);
            et.setTextColor(Color.WHITE);
            et.setHintTextColor(getResources().getColor(R.color.white_a50));
            ivClear.setImageResource(R.drawable.icon_searchbar_cancel);  
        } else if (style == STYLE_WHITE) {
            setBackgroundColor(ColorUtil.getColor(R.color.white_darker));
            btnSearch.setBackgroundColor(0x00ffffff);
            btnSearch.setTextColor(getResources().getColor(R.color.gray));
            et.setBackgroundResource(R.drawable.background_searchbar_white);
            et.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_searchbar_search_gray, 0, 0, 0);
            et.setCompoundDrawablePadding(DeviceConfig.getPxByDp(getContext(), 8));
            et.setPadding(DeviceConfig.getPxByDp(getContext(), 8), 0, DeviceConfig.getPxByDp(getContext(), 8), 0);
            et.setTextColor(getResources().getColor(R.color.gray));
            et.setHintTextColor(getResources().getColor(R.color.gray));
            ivClear.setImageResource(R.drawable.icon_searchbar_cancel_gray);  
        } else if (style == STYLE_GREEN) {
            setBackgroundColor(ColorUtil.getColor(R.color.v416_nav_bg_green));
            btnSearch.setBackgroundColor(Color.TRANSPARENT);
            btnSearch.setTextColor(Color.WHITE);
            et.setBackgroundResource(R.drawable.background_searchbar_green);
            et.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_searchbar_search, 0, 0, 0);
            et.setCompoundDrawablePadding(DeviceConfig.getPxByDp(getContext(), 8));
            et.setPadding(DeviceConfig.getPxByDp(getContext(), 8), 0, DeviceConfig.getPxByDp(getContext(), 8), 0);
            et.setTextColor(Color.WHITE);
            et.setHintTextColor(getResources().getColor(R.color.white_a50));
            ivClear.setImageResource(R.drawable.icon_searchbar_cancel);  
        }
    }
    
    public void setSearchBarMode(int mode){
        mMode = mode;
    }
    
    private void init(Context context){
        LayoutInflater.from(getContext()).inflate(R.layout.v4_searchbar, this);
        // Default background for a bar with no style applied; setStyle overwrites it.
        setBackgroundColor(0xfff0f0f2);
        et = (EditText) findViewById(R.id.v4_searchbar_et);
        ivClear = (ImageView) findViewById(R.id.v4_searchbar_iv_clear);
        btnSearch = (TextView) findViewById(R.id.v4_searchbar_btn);
        
        ivClear.setVisibility(View.GONE);
        ivClear.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                clearEditText();
            }
        });
        
        // The button starts hidden, and only the focus listener below or a caller can show it;
        // cancel hides it again.
        btnSearch.setVisibility(View.GONE);
        btnSearch.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The TextWatcher keeps isSearch, so the button searches when there is non-blank
                // text and cancels otherwise. Before any edit the flag is false.
                if (isSearch) {
                    performSearch();
                } else {
                    cancel();
                }
            }
        });
        
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The key-event check guards against a null event, which editor actions such as
                // IME_ACTION_SEARCH may deliver. Returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        
        et.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty. For example, "  " hides the clear icon and
                // turns the button into cancel, though a keyboard search would still send the raw
                // text.
                if (s == null || s.toString().trim().equals("")){
                    ivClear.setVisibility(View.GONE);
                    btnSearch.setText(wCancel);
                    isSearch = false;
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    btnSearch.setText(wSearch);
                    isSearch = true;
                }
                // This view's own handling runs before the external listener, so a listener that
                // reads isSearch or the button label during onTextChanged sees the updated state.
                if (onTextChangeListener != null){
                    onTextChangeListener.onTextChanged(s, start, before, count);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (onTextChangeListener != null){
                    onTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if (onTextChangeListener != null){
                    onTextChangeListener.afterTextChanged(s);
                }
            }
        });
        
        et.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (callback != null) callback.onSearchBarEditFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });
        
        et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does nothing here; only cancel hides the button.
                if (hasFocus) {
                	if (mMode == MODE_MANUAL)
                		btnSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        
        // replaces the touch listener set above
        et.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }
    
    /**
     * Setting empty text already fires the TextWatcher, which hides the icon, sets the label and
     * clears isSearch. The lines after it repeat that before telling the callback.
     */
    public void clearEditText(){
        et.setText("");
        ivClear.setVisibility(View.GONE);
        btnSearch.setText(wCancel);
        if (callback != null){
            callback.onSearchBarClearText();
        }
    }
    
    public void setSearchHint(String msg){
        et.setHint(msg);
    }
    
    private void performSearch(){
        // The text is sent as typed, without trimming, and the field keeps it. The callback is
        // reached even when the text is empty.
        String keyword = et.getText().toString();
        hideKeyboard();
        if (callback != null){
            callback.onSearchBarSearchClick(keyword);
        }
    }
    
    public void cancel(){
        hideKeyboard();
        // Clearing the text first runs the TextWatcher, which leaves isSearch false, before focus
        // is dropped and the button hidden.
        et.setText("");
        et.clearFocus();
        btnSearch.setVisibility(View.GONE);
        if (callback != null) {
            callback.onSearchBarCancel();
        }
    }
    
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus requests on the bar go straight to the field, so focusing the bar also triggers
        // the field's focus listener.
        return et.requestFocus(direction, previouslyFocusedRect);
    }
    
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        et.setFocusable(focusable);
    }
    
    private boolean isSearch = false;
    
    public void setOnTextChangeListener(OnTextChangeListener listener){
        onTextChangeListener = listener;
    }
    
    public SearchBarCallback getCallback() {
        return callback;
    }
    public void setCallback(SearchBarCallback callback) {
        this.callback = callback;
    }
    
    
    /**
     * Requesting focus first lets MODE_MANUAL reveal the button. setText then runs the
     * TextWatcher, so the label becomes wSearch for a non-blank word, and the cursor moves to the
     * end. A null word changes nothing.
     */
    public void setSearchWord(String word) {
        if (word != null) {
            et.requestFocus();
            et.setText(word);
            et.setSelection(word.length());
        }
    }
    
    public String getSearchKeyword(){
        return et.getText().toString();
    }
    
    public void hideKeyboard(){
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED. The field's
        // window token ties the request to the window holding the field.
        mgr.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * Callers set one callback through setCallback. Every call site checks it for null, so leaving
     * it unset only silences the events.
     */
    public interface SearchBarCallback{
        public void onSearchBarSearchClick(String keyword);
        public void onSearchBarClearText();
        public void onSearchBarEditFocus();
        public void onSearchBarCancel();
    }
    
    public interface OnTextChangeListener{
        public void onTextChanged(CharSequence s, int start, int before, int count);
        public void beforeTextChanged(CharSequence s, int start, int count, int after);
        public void afterTextChanged(Editable s);
    }
    
}
