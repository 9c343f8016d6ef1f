/*
 * A tag editor for the sticker step that keeps an ordered list of tags whose last entry is always
 * an empty placeholder of type -1 marking where the text input goes. Callers load tags with
 * setStickerTags, and each add, delete or delete-mode change edits the list and then calls
 * invalidateStickerLayout, which rebuilds every child row from scratch. Typed text becomes a tag
 * on Enter, and on an empty input the delete key first highlights the last tag and then removes
 * it. Added and removed tags are recorded in StickerHistoryManager, and listeners are told about
 * clicks, additions, removals, text changes and line counts.
 */
package com.dallarel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.AppUtil;
import com.dallarel.app.module.discoversticker.StickerHistoryManager;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.data.sticker.TourNewTag;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.resource.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于贴纸步骤中的输入标签
 *
 */
public class StickerTagInputLayout extends LinearLayout {
	/**
	 * Holds the real tags followed by the placeholder, so the count of real tags is always size()
	 * - 1 once set; it stays null until setStickerTags runs.
	 */
	private List<StickerTag> data;
	private StickerTagEditText tagInput;
	/**
	 * Number of rows the layout may fill; when wrapping reaches this count, the input is put on
	 * the current row and the remaining tags are not drawn.
	 */
	private int maxLine = 2;
	/**
	 * When true, the input is also added to a last row that is one row short of maxLine.
	 */
	private boolean hasMore = false;

	private boolean isTourTagStyle = false;
	private int tagFontSizeForDp = 13;

	/**
	 * Checked against data.size(), which includes the placeholder, so the limit counts that entry
	 * too.
	 */
	private static final int MAX_TAGS = 10;
	/**
	 * When 1, the tag at index 0 is protected from every delete path in this class.
	 */
	private int defNumber;
	public StickerTagInputLayout(Context context) {
		super(context);
		init();
	}

	public StickerTagInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	@SuppressLint("NewApi")
	public StickerTagInputLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		Dbg.log(Dbg.SCOPE.TEST, "StickerTagLayout init ");
	}

	public void setDefNumber(int d) {
		defNumber = d;
	}

	/**
	 * default is the sticker tag style
	 * @param b true for the tour tag style
	 */
	public void setTourTagStytle(boolean b) {
		isTourTagStyle = b;
	}
	
	/**
	 * Copies the list so the caller's list is not changed, then adds the placeholder. A width of 0
	 * or less keeps the current width, which onSizeChanged may fill in later.
	 */
	public void setStickerTags(List<StickerTag> tags, int maxLine, int layoutWidth) {
		data = new ArrayList<StickerTag>(tags);
		if (layoutWidth > 0) {
			this.layoutWidth = layoutWidth;
		}
		StickerTag inputTag = new StickerTag();
		inputTag.setName("");
		inputTag.setType(-1);
		data.add(inputTag);
		
		this.maxLine = maxLine;
		resetDeleteMode();
		invalidateStickerLayout();
	}

	/**
	 * tagInput is created lazily by invalidateStickerLayout, so this, hideKeyboard and
	 * getCurrentEtString need setStickerTags to have run first.
	 */
	public void requestEditFocus() {
		tagInput.requestFocus();
	}
	
	public void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(tagInput.getWindowToken(), 0); 		
	}
	
	/**
	 * Matches by name, not by identity, and removes every entry with that name.
	 */
	public void removeStickerTag(StickerTag tag) {
		if (tag != null) {
			int len = data.size();
			// Walks from the end so removals do not shift the indexes still to be visited; any
			// matches after index 0 are already gone when the index-0 guard returns.
			for (int i=len-1; i>=0; i--) {
				if (data.get(i).getName().equals(tag.getName())) {
					if (i == 0 && defNumber == 1) {
						toastMsg("该标签是帖子归属标签，不能删除");
						return;
					}
					data.remove(i);
				}	
			}
			// Recorded once per call, even when several entries matched.
			StickerHistoryManager.addMD(tag);
			resetDeleteMode();
			invalidateStickerLayout();
		}
	}
	
	public void appendTickerTag(StickerTag tag) {
		// With isTourTagStyle set there is no limit. Otherwise, for example, 10 real tags plus the
		// placeholder give size 11, which is over 10, so the add is refused.
		if (!isTourTagStyle && data.size() > MAX_TAGS) {
			toastMsg("最多可输入" + MAX_TAGS + "个标签哦");
			return;
		}
		// Inserts just before the placeholder, keeping it last.
		data.add(data.size() - 1, tag);
		resetDeleteMode();
		invalidateStickerLayout();
		StickerHistoryManager.addMA(tag);
		tagInput.requestFocus();
	}
	
	/**
	 * Clears every highlighted tag and the pending delete state; returns true if anything was
	 * highlighted or pending, and also when data is null.
	 */
	private boolean resetDeleteMode() {
		boolean res = false;
		if (data == null) {
			return true;
		}
		
		if (deleteMode == 1) {
			deleteMode = 0;  
			res = true;
		}
		for (StickerTag tag : data) {
			if (tag.getHelperMode() == 1) {
				res = true;
			}
			tag.setHelperMode(0);
		}
		
		return res;
	}
	/**
	 * When set, the input field is also appended to the last line
	 * if that line is one short of maxLine.
	 * @param b
	 */
	public void setMustHaveMore(boolean b) {
		hasMore = b;
	}

	public interface OnTagInputClickListener {
		public void onTagInputClicked(StickerTag tag);
		
		public void onTagInputRemove(StickerTag tag);
		
		public void onStickerTagAdd(StickerTag tag);
		
		public void onStickerTextChanged(String text);
	}

	public interface OnTagLayoutSizeChanged {
		public void onLineChanged(int lineCount);
	}
	private OnTagInputClickListener listener;
	private OnTagLayoutSizeChanged tagSizeChangedListener;
	private OnAddedTagListener addCallBack;
	
	public void setOnTagClickListener(OnTagInputClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Wires the input's text and key handling; called once, when tagInput is first created.
	 */
	private void setUpEditText(final AutoCompleteTextView etTags) {

			etTags.setDropDownBackgroundResource(R.drawable.bg_card);
		

			etTags.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				public void afterTextChanged(Editable edit) {
					String text = etTags.getText().toString();

					// Any typing cancels a pending delete highlight and redraws the rows.
					if (text.length() > 0) {
						resetDeleteMode();
						invalidateStickerLayout();
						etTags.requestFocus();
					}

					// Truncating calls setText, which runs this watcher again with the
					// 18-character text, so the toast shows once per over-long edit.
					if (text.length() > 18) {
						etTags.setText(text.subSequence(0, 18));
						toastMsg("最多18个字哦");
					}
					
					// When setByProgram is set, one change is not reported to the listener and the
					// flag is cleared.
					if (setByProgram ) {
						setByProgram = false;
					}
					else if (listener!=null) {
						listener.onStickerTextChanged(text);
					}
					
				}

			});
		

			etTags.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_DEL) {
						String str = etTags.getText().toString();
						// Two delete presses on an empty input: the first sets deleteMode to 1 and
						// highlights the last real tag; the second clears the highlight and
						// removes that tag.
						if (str.length() == 0) {
							if (deleteMode == 0) {
								deleteMode = 1;
								setDeleteMode();
								return true;
							} else if (deleteMode == 1) {
								resetDeleteMode();
								deleteATag();
								return true;
							}
						}
					}

					else if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_ENTER) {
						// Enter always commits the typed text and consumes the key, so the input
						// never gets a newline.
						addATag();

						return true;

					}

					return false;
				}
			});
		
	}

	private void addATag() {
		String str = tagInput.getText().toString();
		addATag(str);
	}
	
	/**
	 * Rejects empty text and names already in the list. Because the placeholder's name is empty,
	 * the empty-text check comes first.
	 */
	private void addATag(String str) {

		if (str.length() < 1) {
			toastMsg("标签不能为空哦");
		} else {
			int len = data.size();
			// The placeholder is counted here, so len 10 means 9 real tags; adding one more gives
			// 10 real tags, and len 11 is refused.
			if (isTourTagStyle || len <= MAX_TAGS) { // in this setting the tag includes the EditText
				// reject duplicate tags
				boolean isHaveSameTag =false;
				for (int i=0; i<data.size(); i++) {
					if (str.equals(data.get(i).getName())) {
						isHaveSameTag = true;
						break;
					}
				}
				if (isHaveSameTag) {
					toastMsg("标签不能重复");
					return;
				}
				
				// Tour style creates a TourNewTag with no type set; otherwise the tag gets type
				// 1000.
				StickerTag tag = null;
				if (isTourTagStyle) {
					tag = new TourNewTag();
					tag.setName(str);	
				}
				else{
					tag = new StickerTag();
					tag.setName(str);	
					tag.setType(1000);
				}
				if(addCallBack!=null)
					addCallBack.onOneTagAdded(tag);
				// The callback runs before the tag is inserted, so it sees the list without the
				// new tag.
				data.add(data.size() - 1, tag);
				StickerHistoryManager.addMA(tag);
				tagInput.setText("");
				invalidateStickerLayout();
				tagInput.requestFocus();
				if (listener != null) {
					listener.onStickerTagAdd(tag);
				}
			} else {
				toastMsg("最多可输入" + MAX_TAGS + "个标签哦");
			}
		}
	}

	/**
	 * Removes the tag just before the placeholder. With defNumber 1 and only one real tag (len 2),
	 * that tag is index 0, so it is kept and the rows are redrawn to drop the highlight.
	 */
	private void deleteATag() {

		int len = data.size();
		if (len > 1) {
			if (defNumber == 1 && len == 2) {
				toastMsg("该标签是帖子归属标签，不能删除");
				invalidateStickerLayout();
			}
			else {
				// size() - 2 is the last real tag; the placeholder at size() - 1 stays in place.
				StickerTag removedTag = data.remove(data.size() - 2);
				StickerHistoryManager.addMD(removedTag);
				if (listener != null) {
					listener.onTagInputRemove(removedTag);
				}
				invalidateStickerLayout();
				tagInput.requestFocus();		
			}
		}
	}

	/**
	 * Used by the confirm dialog; the index comes from the row pass that built the clicked view.
	 */
	private void deleteATag(int index) {
		resetDeleteMode();
		if (index == 0 && defNumber == 1) {
			toastMsg("该标签是帖子归属标签，不能删除");
		}
		else {
			StickerTag removedTag = data.remove(index);
			StickerHistoryManager.addMD(removedTag);
			if (listener != null) {
				listener.onTagInputRemove(removedTag);
			}
			invalidateStickerLayout();
			tagInput.requestFocus();
		}
	}
	
	/**
	 * 0 means normal and 1 means the next delete press removes the highlighted tag; the MODE
	 * constants name these values.
	 */
	int deleteMode = 0;
	private static final int MODE_NOMMAL = 0;
	private static final int MODE_DELETE = 1;
	/**
	 * Only the last real tag is highlighted; with just the placeholder nothing changes.
	 */
	private void setDeleteMode() {
		int len = data.size();
		if (len > 1) {
			data.get(data.size() - 2).setHelperMode(1);
			invalidateStickerLayout();
			tagInput.requestFocus();
		}
	}
	/**
	 * Row width limit in pixels, taken from setStickerTags or from the first onSizeChanged.
	 */
	private int layoutWidth;
	private void invalidateStickerLayout() {
		if (data == null)
			return;
		
		// Child rows are emptied before the removal so tagInput loses its old parent; Android
		// throws if a view that still has a parent is added to another.
		int childS = getChildCount();
		for (int i=0; i<childS; i++) {
			View v = getChildAt(i);
			if (v instanceof LinearLayout) {
				((LinearLayout)v).removeAllViews();
			}
		}
		removeAllViews();

		int len = data.size();
		float lineWidth = 0;
		int marginPadding = 0;
		int textViewPadding = DeviceConfig
				.getDimensionPixelSize(R.dimen.tornerex_sticker_tag_height_middle_padding);

		int textViewMargin = DeviceConfig.getPxByDp(10);
		int tagHeight = DeviceConfig
				.getDimensionPixelSize(R.dimen.tornerex_sticker_tag_height_middle);

		int count = 0;
		LinearLayout tmpLL = new LinearLayout(getContext());
		tmpLL.setOrientation(LinearLayout.HORIZONTAL);
		tmpLL.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutParams lpTextView = new LayoutParams(LayoutParams.WRAP_CONTENT,
				tagHeight);
		lpTextView.leftMargin = textViewMargin;

		LayoutParams lpFirstLine = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpFirstLine.topMargin = textViewMargin;

		LayoutParams lpLastLine = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpLastLine.topMargin = textViewMargin;
		lpLastLine.bottomMargin = textViewMargin;

		if (tagInput == null) {
			tagInput = new StickerTagEditText(getContext());
			tagInput.setHint("输入标签");
			tagInput.setHintTextColor(ColorUtil.getColor(R.color.gray_light));
			tagInput.setHeight(tagHeight);
			tagInput.setBackgroundResource(0);
			tagInput.setPadding(textViewPadding, 0, textViewPadding, 0);
			tagInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tagFontSizeForDp);
			tagInput.setSingleLine(true);

			setUpEditText(tagInput);
		}
		
		// Caps a single tag at screen width minus 80dp, so one long tag cannot claim a whole row.
		int maxTagWidth = DeviceConfig.getScreenWidth() - DeviceConfig.getPxByDp(80);
		for (int i = 0; i < len; i++) {

			final StickerTagTextView tagTextView = new StickerTagTextView(
					getContext());
			tagTextView.setStickerTag(data.get(i));
			tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					tagFontSizeForDp);
			tagTextView.setHeight(tagHeight);
			tagTextView.setMaxWidth(maxTagWidth);
			if (isTourTagStyle) {
				tagTextView.setTextColor(ColorUtil.getColor(R.color.blue_light));
			}
			
			float vT = tagTextView.getViewWidth();
			if (vT > maxTagWidth) {
				vT = maxTagWidth;
			}
			
			// Space a tag takes on a row: text width plus padding on both sides plus the left
			// margin. For example, 100 + 2×12 + 30 = 154 px.
			float widthTag = vT + 2 * textViewPadding
					+ textViewMargin;

			// The placeholder is measured by the input's own width instead of the tag view made
			// for it.
			if (data.get(i).getType() == -1) {
				vT = tagInput.getViewWidth();
				widthTag = vT + 2 * textViewPadding
						+ textViewMargin;
			}

			int curLayoutWidth = layoutWidth;
			
			// For example, with lineWidth 900, widthTag 154 and a 1000 px layout, 1054 is not
			// below 1000, so the row wraps.
			if ((lineWidth + widthTag) < curLayoutWidth) {

				marginPadding = 0;
				if (data.get(i).getType() == -1) {
					tmpLL.addView(tagInput, lpTextView);
				} else {
					tmpLL.addView(tagTextView, lpTextView);

					// Captured so the click handler can find this tag's index after the loop has
					// moved on.
					final int fi = i;
					// show the delete mode  
					if (data.get(i).getHelperMode() == 1) {
						tagTextView.setBackgroundResource(AppUtil
								.getTagDeleteBgForAddStickerTag(data.get(i)
										.getType()));
						tagTextView.setTextColor(ColorUtil
								.getColor(R.color.white));
						if (isTourTagStyle) {
							tagTextView.setTextColor(ColorUtil
									.getColor(R.color.blue_light));
						}

						marginPadding = textViewPadding;
						tagTextView.setPadding(marginPadding, 0, marginPadding,
								0);

						tagTextView
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The dialog only asks. The listener is told about the
										// click right away, before the user answers.
										deleteATagDialog(fi);

										
										if (listener != null) {
											listener.onTagInputClicked(data.get(fi));
										}
										
									}
								});

					} else {
						tagTextView.setBackgroundResource(AppUtil
								.getTagBgForAddStickerTag(data.get(i).getType()));
						tagTextView.setTextColor(ColorUtil
								.getColor(R.color.blue_light));
						if (isTourTagStyle) {
							tagTextView.setTextColor(ColorUtil
									.getColor(R.color.blue_light));
						}
						marginPadding = textViewPadding;
						tagTextView.setPadding(marginPadding, 0, marginPadding,
								0);

						tagTextView
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										deleteATagDialog(fi);

										if (listener != null) {
											listener.onTagInputClicked(data.get(fi));
										}

									}
								});
					}
				}

				lineWidth += widthTag;
			} else {
				// Wrapping closes the current row and starts a new one; i-- makes the loop lay out
				// the same tag again on that row.
				lineWidth = 0;
				count++;
				if (tagSizeChangedListener != null) {
					tagSizeChangedListener.onLineChanged(count);
				}
				// On reaching maxLine the input is placed on the current row and the loop stops,
				// so any later tags are not shown.
				if (count == maxLine) {
					tmpLL.addView(tagInput, lpTextView);
					addView(tmpLL, lpLastLine);
					break;
				}

				addView(tmpLL, lpFirstLine);
				tmpLL = new LinearLayout(getContext());
				tmpLL.setOrientation(LinearLayout.HORIZONTAL);
				tmpLL.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				// lay out the same tag again on the new line
				i--;
			}
		}
		// Adds the unfinished last row, which the loop never adds itself.
		if (lineWidth > 0) {
			if (tagSizeChangedListener != null) {
				tagSizeChangedListener.onLineChanged(count);
			}

			// getParent() == null checks that the input was not already placed in a row this pass.
			if (count == maxLine - 1 && hasMore && tagInput.getParent() == null) {
				tmpLL.addView(tagInput, lpTextView);
			}
			addView(tmpLL, lpLastLine);
		}

	}

	private void deleteATagDialog(final int index) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setPositiveButton("是",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteATag(index);
					}
				});

		builder.setNegativeButton("否",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.setTitle("删除标签");
		builder.setMessage("确定要删除该标签 \"" + data.get(index).getName()
				+ " \" 吗 ？");

		builder.create().show();

	}

	/**
	 * Commits any typed text as a type-1000 tag first, unless the list is full. It returns the
	 * real tags in order, or null when there are none.
	 */
	public StickerTag[] getStickerTagsAsArray() {
		StickerTag[] res = null;

		String lastTag = tagInput.getText().toString();
		if (lastTag != null && lastTag.length() > 0 
				&& data.size() <= MAX_TAGS) {
			StickerTag tag = new StickerTag();
			tag.setName(lastTag);
			tag.setType(1000);
			StickerHistoryManager.addMA(tag);
			data.add(data.size() - 1, tag);
			tagInput.setText("");
		}

		int len = data.size();
		// len > 1 means at least one real tag besides the placeholder.
		if (len > 1 && len > 1) {
			res = new StickerTag[len - 1];
			for (int i = 0; i < len - 1; i++) {
				res[i] = data.get(i);
			}
		}
		return res;
	}

	/**
	 * Like getStickerTagsAsArray, but joins the names and skips the history record. For example,
	 * tags "a" and "b" with splitter "," give "a,b"; with no tags it returns "".
	 */
	public String getTagStringBySplitter(String splitter) {
		String str = "";
		String lastTag = tagInput.getText().toString();
		if (lastTag != null && lastTag.length() > 0 
				&& data.size() <= MAX_TAGS) {
			StickerTag tag = new StickerTag();
			tag.setName(lastTag);
			tag.setType(1000);
			data.add(data.size() - 1, tag);
			tagInput.setText("");
		}
		
		int len = data.size();
		if (len > 1 && len > 1) {
			for (int i = 0; i < len - 1; i++) {
				if (i == 0) {
					str = data.get(i).getName();
				}
				else{
					str = str + splitter + data.get(i).getName();
				}
			}
		}
		return str;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A width already set through setStickerTags takes precedence over the measured one.
		if (layoutWidth == 0) {
			layoutWidth = w;
		}
	}

	public OnTagLayoutSizeChanged getTagSizeChangedListener() {
		return tagSizeChangedListener;
	}

	public void setTagSizeChangedListener(
			OnTagLayoutSizeChanged tagSizeChangedListener) {
		this.tagSizeChangedListener = tagSizeChangedListener;
	}

	private void toastMsg(String msg) {
		Context c = getContext();
		// Messages are shown only when the host is an AndroidDallarelActivity. Elsewhere they are
		// dropped.
		if (c instanceof AndroidDallarelActivity) {
			ToastUtil.toastBarError(msg, null);
		}
	}
	
	public void setStickerHintTag(String msg){
		// just add tag 
		addATag(msg);	
	}
	
	/**
	 * Removes the last real tag only when at least two exist, so the first tag is never removed
	 * this way.
	 */
	public void removeLastData(){
		if(data.size()>=3)
			data.remove(data.size()-2);
		invalidateStickerLayout();
	}

	public String getCurrentEtString(){
		return tagInput.getText().toString();
	}
	
	/**
	 * Package-visible so other code can mark the next text change as not to be reported.
	 */
	boolean setByProgram = false;
	
	public void setAddTagListener(OnAddedTagListener callback){
		addCallBack = callback;
	}
	
	public interface OnAddedTagListener{
		public void onOneTagAdded(StickerTag tag);
	}
}
