/*
 * Holder for one text layer of a poster: setPosterLayer applies content, limits, font size,
 * colours, shadow and alignment from a PosterConfig.Layer. Clicks on the layout or the text open a
 * dialog whose confirmed text is written back into the field. A text watcher sets isChanged on any
 * edit, and isOk and getContent let the poster holder check lengths and collect the words.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.v6.PosterConfig;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.util.ToastUtil;

public class V6CellHolderPosterText extends ViewHolder{

	public final static IGenerator<V6CellHolderPosterText> GENERATOR = new LayoutGenerator<V6CellHolderPosterText>(V6CellHolderPosterText.class, R.layout.v6_cell_poster_text);
	/**
	 * Dialog from the most recent click and its input field; hideKeyboard acts only once both
	 * exist.
	 */
	private AlertDialog textDialog;
	private EditText input;
    private LinearLayout layout;
    private TextView prefix, suffix;
    private EditText text;
	private PosterConfig.Layer layer;
	private Callback callback = new Callback();
	/**
	 * Reset to false at the end of setPosterLayer, so only later edits count.
	 */
	private boolean isChanged = false;
	
	protected V6CellHolderPosterText(View view) {
		super(view);
		layout = (LinearLayout) view;
        prefix = (TextView) findViewById(R.id.prefix);
        suffix = (TextView) findViewById(R.id.suffix);
        text = (EditText) findViewById(R.id.text);
        text.addTextChangedListener(callback);
        layout.setOnClickListener(callback);
        text.setOnClickListener(callback);
	}

	public boolean isChanged(){
		return isChanged;
	}
	
	public boolean isOk(){
		String str = text.getText() == null ? "" : text.getText().toString();
		// With no layer every text is accepted; otherwise the length must lie in [minlength,
		// maxlength], both ends included.
		return layer == null || (str.length() <= layer.maxlength && str.length() >= layer.minlength);
	}
	
	/**
	 * Requires setPosterLayer to have been called, since it reads layer.
	 */
	public String getContent(){
		StringBuilder sb = new StringBuilder();
		sb.append(layer.prefix);
		sb.append(text.getText());
		sb.append(layer.suffix);
		return sb.toString(); 
	}
	
	public void setPosterLayer(PosterConfig filter, PosterConfig.Layer layer){
		this.layer = layer;
		text.setText(layer.content);
		// The placeholder is shown only while the field is empty, and not while it has focus.
		if(text.getText() == null || text.getText().length() == 0 ){
			text.setHint(text.hasFocus() ? "" : layer.placeholder);
		}
		text.setEnabled(layer.editable);
		text.setBackgroundResource(layer.editable ? R.drawable.bg_poster_edit : 0);
		// Caps typed input at maxlength characters.
		InputFilter lengthfilter = new InputFilter.LengthFilter(layer.maxlength); 
		text.setFilters(new InputFilter[] {lengthfilter}); 
        prefix.setText(layer.prefix);
        suffix.setText(layer.suffix);
        // Example: fontsize 24 gives 24 * 7 / 6 = 28 pixels for the text, prefix and suffix.
        float size = layer.fontsize * 7F / 6f;
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        prefix.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        suffix.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // Puts the alpha in the top byte: shadowalpha 0.5 gives (int) 127.5 = 127, so 0x7F000000
        // OR shadowcolor.
        int d = (int) (layer.shadowalpha * 255f) << 24 | layer.shadowcolor;
        text.setShadowLayer(layer.shadow, 0, 0, d);
        prefix.setShadowLayer(layer.shadow, 0, 0, d);
        suffix.setShadowLayer(layer.shadow, 0, 0, d);
        // An empty field stays at least one font size wide.
        text.setMinimumWidth((int) size);
        // Forces full opacity on top of the layer colour.
        int t = 0xff << 24 | layer.color;
        text.setTextColor(t);
        prefix.setTextColor(t);
        suffix.setTextColor(t);
        text.setHintTextColor(t);
        prefix.setHintTextColor(t);
        suffix.setHintTextColor(t);
        // Same alpha packing as the shadow, using bgalpha and bgcolor.
        int b = (int) (layer.bgalpha * 255) << 24 | layer.bgcolor;
        layout.setBackgroundColor(b);
        // Any other align value leaves the gravity unchanged.
        switch(layer.align){
        case "left": layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL); break;
        case "right": layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL); break;
        case "center": layout.setGravity(Gravity.CENTER); break;
        }
		// setText above fires afterTextChanged and sets isChanged, so it is reset here and loading
		// content does not count as an edit.
		isChanged = false;
	}
	
	/**
	 * Used before capture so the placeholder and edit frame are not drawn into the poster.
	 */
	public void clearHint(){
		text.setBackgroundResource(0);
		text.setHint(null);
	}
	
	
	
	public void hideKeyboard(){
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(textDialog != null && input != null)
        	mgr.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private class Callback implements View.OnFocusChangeListener, View.OnClickListener, TextWatcher{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(text.getText() == null || text.getText().length() == 0 ){
				text.setHint(text.hasFocus() ? "" : layer.placeholder);
			}
	        if(text.hasFocus()){
		        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
	        }
		}

		@Override
		public void onClick(View v) {
			// Builds a new dialog on each click, prefilled with the current text and with the
			// caret at its end.
			AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
			String show = text.getText().toString();
			final View dia = LayoutInflater.from(getContext()).inflate(R.layout.input_dialog, null);
			input = (EditText) dia.findViewById(R.id.input_dialog_et);
			if(TextUtils.isEmpty(input.getText())){
				input.setHint(layer.placeholder);
			}
			if(!TextUtils.isEmpty(show)){
				input.setText(show);
				input.setSelection(show.length());
			}
			builder.setView(dia);
			// The dialog input shares the watcher, so typing in the dialog also marks the layer as
			// changed.
			input.addTextChangedListener(callback);
			builder.setPositiveButton(R.string.text_ensure, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					EditText input = (EditText) dia.findViewById(R.id.input_dialog_et);
					String text = input.getText() == null ? "" : input.getText().toString();
					if (text != null) {
						// Text longer than maxlength is rejected with a toast, and the field keeps
						// its old text.
						if(text.length() <= layer.maxlength)
							V6CellHolderPosterText.this.text.setText(text);
						else {
							ToastUtil.toastMsg("最大字数不能超过" + layer.maxlength);
						}
							
					}
					hideKeyboard();
				}

			});
			builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					hideKeyboard();
				}

			});
			textDialog = builder.create();
			// The dialog input gets the same maxlength cap as the field.
			InputFilter lengthfilter = new InputFilter.LengthFilter(layer.maxlength); 
			input.setFilters(new InputFilter[] {lengthfilter}); 
			textDialog.show();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Fires for edits in both the field and the dialog input, including programmatic
			// setText.
			isChanged = true;
		}
		
	}
	
}
