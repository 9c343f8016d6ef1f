/*
 * Binds one tour record node to a list cell: badges, text, sticker tags, like and comment counts,
 * an attached product and the owner's face. Taps are routed to liking, commenting, viewing or an
 * edit listener. A single Callback object handles every click and also receives the like request's
 * result, so the shown like state changes only after the server answers. Subclasses reuse the same
 * layout, add their own image, map or video view into the scene container, and call this
 * onDataChange before their own binding.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.AddLikeModel;
import com.dallarel.app.module.discoversticker.view.TagHomeActivity;
import com.dallarel.app.module.discoversticker.viewholder.WidgetHolderV6Face;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.Record;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.LinkEnabledTextView;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.text.StringUtil;

public class V6TourRecordHolder extends ViewHolder_Data<RecordHierarchy.RecordNode> {
	/**
	 * The image, map and video variants use this same layout and differ only in what they insert
	 * into the scene container.
	 */
	public static final IGenerator<V6TourRecordHolder> GENERATOR = new LayoutGenerator<V6TourRecordHolder>(V6TourRecordHolder.class,
			R.layout.v6_cell_tour_record);
	
	/**
	 * Lets the owning list react to the edit button; when no listener is set, taps on it do
	 * nothing.
	 */
	public interface OnEditClickL {
		public void onEditClicked(V6TourRecordHolder holder);
	}
	
	/**
	 * One instance is the click listener for all five clickable views and the receiver for the
	 * like request, so a result updates whatever record this holder shows when it arrives.
	 */
	private class Callback implements View.OnClickListener, IDataReceiver {	
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_like:
				likeRecord();
				break;
			case R.id.btn_comment:
				commentRecord();
				break;
			case R.id.scene_container:
			// Tapping the text or the scene area both open the record viewer.
			case R.id.content:
				viewRecord();
				break;
			case R.id.btn_edit:
				if(editClickL != null) editClickL.onEditClicked(V6TourRecordHolder.this);
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onPreHandleData(AbstractProxyId arg0, int arg1, String arg2)
																		 {}
		@Override
		public void onHandleErr(AbstractProxyId arg0, int id, String msg)
										 {
			ToastUtil.toastError(getContext(), id, msg);
		}
		@Override
		public void onHandleData(AbstractProxyId arg0) {
			// The holder may have been rebound or cleared while the request was in flight, so the
			// toggle applies to the record bound now, if any.
			if(getData() != null) {
				Record record = getData().getRecord();
				// The count moves by the old state before the flag flips: 5 likes and not liked
				// becomes 6 and liked, and a second success takes it back to 5.
				record.likeCnt += record.isLiked ? -1 : 1;
				record.isLiked = !record.isLiked;
				int res = record.isLiked ? R.drawable.icon_like_red_16 : R.drawable.icon_like_line_gray_16;
				btnLike.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
				btnLike.setText(String.valueOf(record.likeCnt));
			}
			
		}
		
	}
	
	private Callback callback = new Callback();
	private View line, priv, local;
	private ViewGroup sceneContainer;
	private WidgetHolderV6Face face;
	private TextView content, tags, btnLike, btnComment;
	private View divider, btnEdit;
	private V6TourProductHolder product;
	private OnEditClickL editClickL;
	
	public void setOnEditClickL(OnEditClickL editClickL) {
		this.editClickL = editClickL;
	}

	/**
	 * Looks up every child view once and wires the shared callback; the tags view needs
	 * LinkMovementMethod or its ClickableSpans would never receive taps.
	 */
	protected V6TourRecordHolder(View view) {
		super(view);
		line = findViewById(R.id.line);
		priv = findViewById(R.id.priv);
		local = findViewById(R.id.local);
		sceneContainer = (ViewGroup) findViewById(R.id.scene_container);
		face = WidgetHolderV6Face.GENERATOR.generate(findViewById(R.id.face));
		content = (TextView) findViewById(R.id.content);
		tags = (TextView) findViewById(R.id.tags);
		tags.setMovementMethod(LinkMovementMethod.getInstance());
		btnLike = (TextView) findViewById(R.id.btn_like);
		btnComment = (TextView) findViewById(R.id.btn_comment);
		btnEdit = findViewById(R.id.btn_edit);
		divider = findViewById(R.id.divider);
		product = V6TourProductHolder.GENERATOR.generate(findViewById(R.id.product));
		product.showDivider(false);
		btnLike.setOnClickListener(callback);
		btnComment.setOnClickListener(callback);
		btnEdit.setOnClickListener(callback);
		content.setOnClickListener(callback);
		sceneContainer.setOnClickListener(callback);
		// The face gets 32dp and a second size argument of 1dp, both converted to pixels for this
		// device.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources()
				.getDisplayMetrics());
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
				.getDisplayMetrics());
		face.setFaceSize(size, width);
	}

	/**
	 * Each bind sets every view on both branches of its condition, so a recycled cell keeps
	 * nothing from the previous record.
	 */
	@Override
	protected void onDataChange(RecordHierarchy.RecordNode data, RecordHierarchy.RecordNode oldData) {
		final Record record = data.getRecord();
		priv.setVisibility(data.isPrivate() ? View.VISIBLE : View.GONE);
		local.setVisibility(record.isLocalRecord() ? View.VISIBLE : View.GONE);
		CharSequence text = EmojiUtil.getEmojiString(record.words, content.getTextSize());
		content.setText(text);
		// Words that are null or only whitespace hide the content view.
		content.setVisibility((record.words == null || record.words.trim().length() == 0) ? View.GONE : View.VISIBLE);
		LinkEnabledTextView.linkHelper(content);
		
		text = makeTagString(record.getStickerTagsArr());
		tags.setText(text);
		tags.setVisibility((text == null || text.length() == 0) ? View.GONE : View.VISIBLE);
		
		btnLike.setText(String.valueOf(record.likeCnt));
		int res = record.isLiked ? R.drawable.icon_like_red_16 : R.drawable.icon_like_line_gray_16;
		btnLike.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
		btnComment.setText(String.valueOf(record.cntcmt));
		
		product.setData(record.getProduct());
		product.setVisibility(record.getProduct() == null ? View.GONE : View.VISIBLE);
		// The divider copies the product view's visibility, so it shows only when a product is
		// attached.
		divider.setVisibility(product.getView().getVisibility());
		btnEdit.setVisibility(data.isEditable() ? View.VISIBLE : View.GONE);
		face.setData(record.getOwner());
		face.setVisibility(data.showFace() ? View.VISIBLE : View.GONE);
		// INVISIBLE rather than GONE keeps the line's space reserved when the parent has no spot.
		line.setVisibility(data.getParent().hasSpot() ? View.VISIBLE : View.INVISIBLE);
	}
		
	public ViewGroup getSceneContainer() {
		return sceneContainer;
	}
	
	/**
	 * Builds a "# name" chunk per tag, each followed by two spaces and wrapped in its own span; a
	 * null or empty array yields an empty builder, which hides the tags view. A tag whose id is 0
	 * or less shows a toast instead of opening the tag page.
	 */
	private CharSequence makeTagString(StickerTag tags[]) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		int length = tags == null ? 0: tags.length;
		for (int i = 0; i < length; ++i) {
			final StickerTag tag = tags[i];
			final String string = "# "+tag.getName();
			SpannableString s = new SpannableString(string);
			ClickableSpan span = new ClickableSpan(){
				@Override
				public void onClick(View widget) {
					if(tag.getTag_id() <= 0) {
						ToastUtil.toastMsg("该标签还未上传");
					} else {
						getContext().startActivity(TagHomeActivity.buildTagHomeIntent(getContext(), tag));
					}
				}

				// Left empty so the span does not apply the default link colour and underline;
				// tags keep the TextView's own style.
				@Override
				public void updateDrawState(TextPaint ds) {
				}
			};
			s.setSpan(span, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(s);
			ssb.append("  ");
		}
		
		return ssb;
	}
	
	/**
	 * Toggles relative to the record's current state.
	 */
	public void likeRecord() {
		final Record record = getData().getRecord();
		likeRecord(!record.isLiked);
	}
	
	/**
	 * Guards run in order: already in the wanted state, record not yet uploaded, no network, not
	 * logged in; each one returns without sending a request. The icon toast shows before the
	 * request. The record itself only changes in onHandleData on success, and errors only show a
	 * toast.
	 */
	public void likeRecord(boolean isToLike) {
		final Record record = getData().getRecord();
		if(record.isLiked == isToLike) return;
		if(record.isLocalRecord()) {
			ToastUtil.toastMsg("该记录还未上传，不能点赞");
			return;
		}
		if(!NetUtil.isConnect(getContext())) {
			ToastUtil.toastBarWarning(StringUtil.getStringRes(R.string.title_network_error),
					StringUtil.getStringRes(R.string.info_network_error));
			return;
		}
		if(!AccountConfig.isLogin()) {
			ModuleFactory.invokeLoginActivity(getContext());
			return;
		}
		long picid = record.picid;
		ToastUtil.toastIcon(R.drawable.icon_like_red_140, isToLike);
		UmengUtil.stat(getContext(), "TripViewLikeRecord");		
		new AddLikeModel(new RequestHandler(callback)).likeRecord(picid, isToLike);
	}
	
	/**
	 * The holder's context must be an Activity for this cast to succeed; viewRecord has the same
	 * requirement.
	 */
	public void commentRecord() {
		InvokeUtil.commentRecord((Activity)getContext(), getData().getRecord());
	}	
	
	public void viewRecord() {
		InvokeUtil.viewRecordPic((Activity)getContext(), getData().getHierarchy().getTour(), getData().getRecord(), 
				getData().getHierarchy().getRecordList());
	}
}
