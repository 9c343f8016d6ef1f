/*
 * Shows a pageable list of sticker tags matching a search key and tag type, both read from the
 * intent. onCreate wires a V4LoadingView whose retry refreshes the SearchTagListModel again, then
 * starts the first refresh. For each of its three commands, onHandleData sets the loading view to
 * ok, copies the model's UI list into TagListAdapter and lets updateFooter set the footer from
 * hasMoreData(). Each row is styled by the type, and a click hands the tag to
 * ModuleFactory.invokeTag.
 */
package com.dallarel.app.module.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.AppUtil;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.SearchTagListModel;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.tornerex.lib.util.resource.ColorUtil;
import com.tornerex.lib.util.device.DeviceConfig;
import com.dallarel.util.StringUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.util.image.ImageTag;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

/**
 * 标签搜索结果列表
 */
@Deprecated
public class SearchTagListActivity extends AndroidDallarelActivity implements View.OnClickListener
{
	/**
	 * Intent extra names; both extras are required, or onCreate finishes the activity.
	 */
	public static final String PARA_TYPE = "tag_type";
	public static final String PARA_KEY = "key";

	private ImageLoader imageLoader;

	private SearchTagListModel searchTagListModel;

	private TextView txtTitle;
	private RefreshListView_Gesture tagList;
	private TagListAdapter adapter;

	private V4LoadingView loading;

	private String key;
	private String type;

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_tag_list_main);

		this.key = getIntent().getStringExtra(PARA_KEY);
		this.type = getIntent().getStringExtra(PARA_TYPE);
		// Returning right after finish() keeps the views and the model from being set up with a
		// null key or type.
		if(key == null || type == null) {
			finish();
			return;
		}
		imageLoader = ImageLoader.getInstance(this);

		txtTitle = (TextView)this.findViewById(R.id.title);
		// Only "dest" and "other" set a title; any other type keeps the layout's title.
		if (type.equals("dest")){
			txtTitle.setText(StringUtil.getStringRes(R.string.dest_tag));
		}else if (type.equals("other")){
			txtTitle.setText(StringUtil.getStringRes(R.string.other_tag));
		}

		findViewById(R.id.nav_back).setOnClickListener(this);

		tagList = (RefreshListView_Gesture) this.findViewById(R.id.list_search_tag);
		tagList.setShortFooter();

		loading = (V4LoadingView) findViewById(R.id.loading);
		loading.setCallback(new V4LoadingView.ErrorPageCallback() {

			@Override
			public void onRetryLoading() {
				loading.loading();
				// Retry shows the loading state again and repeats the first request.
				searchTagListModel.refresh();
			}
		});
		// reqHandler is not declared here; it comes from the base activity.
		searchTagListModel = new SearchTagListModel(reqHandler);
		searchTagListModel.setKey(key);
		searchTagListModel.setType(type);
		searchTagListModel.refresh();

		// The loading state is shown after the request is sent; onHandleData or onHandleErrMsg
		// later switches it to ok or error.
		loading.loading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(imageLoader != null)
			imageLoader.clearMyself();
	}

	@Override
	public void onHandleData(int cmd) {
		// Every successful command clears the loading state before the switch runs.
		if(loading != null)
		loading.ok();
		switch(cmd){
		case 2090:
			tagList.setVisibility(View.VISIBLE);
			// The first result creates the adapter; a repeated one, such as after a retry, only
			// swaps in the new list.
			if(adapter == null){
				adapter = new TagListAdapter(searchTagListModel.getUIData());
				tagList.setAdapter(adapter);
			}else{
				adapter.setData(searchTagListModel.getUIData());
				adapter.notifyDataSetChanged();
			}
			updateFooter();
			break;
		// This case and 2091 use the adapter without a null check, so they rely on 2090 having
		// created it first.
		case 2092:
			adapter.setData(searchTagListModel.getUIData());
			adapter.notifyDataSetChanged();
			updateFooter();
			break;
		case 2091:
			tagList.setVisibility(View.VISIBLE);
			adapter.setData(searchTagListModel.getUIData());
			adapter.notifyDataSetChanged();
			adapter.notifyRefreshComplete();
			updateFooter();
			break;
		}
	}

	private void updateFooter() {
		if(searchTagListModel.hasMoreData())
			adapter.notifyMayHaveMoreData();
		else
			adapter.notifyNoMoreData();
	}

	@Override
	public void onHandleErrMsg(int cmd, int errType, String errMsg) {
		// Any failed command puts the loading view into its error page with the retry callback;
		// 2091 also ends the list's refresh.
		if(loading != null)
		loading.error();
		super.onHandleErrMsg(cmd, errType, errMsg);
		switch(cmd){
		case 2091:
			adapter.notifyRefreshFailed();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_back:
			onBackPressed();
			break;
		}
	}

	private class TagListAdapter extends AdapterRefreshAndMore{
		private List<StickerTag> data;

		public TagListAdapter(List<StickerTag> data) {
			setData(data);
		}

		@Override
		public int getCount() {
			return this.data == null ? 0 : this.data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class ViewHolderTag{
			public ImageView tagImage;
			public TextView tagResult;
			public TextView txtUpname;
			public TextView txtCount;
		}

		@Override
		public View getRefreshAndMoreView(int position, View convertView,
				ViewGroup parent) {
			ViewHolderTag tagViewHolder;
			if(convertView == null){
				tagViewHolder = new ViewHolderTag();
				convertView = getLayoutInflater().inflate(R.layout.v416_cell_search_result_tag, null);
				tagViewHolder.tagImage = (ImageView) convertView.findViewById(R.id.tag_image);
				tagViewHolder.tagResult = (TextView) convertView.findViewById(R.id.tag_name);
				tagViewHolder.txtUpname = (TextView) convertView.findViewById(R.id.tag_dest);
				tagViewHolder.txtCount = (TextView) convertView.findViewById(R.id.sticker_count);
				convertView.setTag(tagViewHolder);
			}else{
				tagViewHolder = (ViewHolderTag) convertView.getTag();
			}

			// Horizontal padding for the coloured tag style, read on every bind.
			int tagTxtPanding = DeviceConfig.getDimensionPixelSize(R.dimen.tornerex_sticker_tag_height_middle_padding);

			final StickerTag stickerTag = this.data.get(position);
			tagViewHolder.tagResult.setText(stickerTag.getName());
			// Both branches set background, padding, colour and count visibility, so a recycled
			// row never keeps the style of another type.
			if (type.equals("other")){
				tagViewHolder.tagResult		.setBackgroundResource(AppUtil.getTagBgForTagList(stickerTag.getType()));
				tagViewHolder.tagResult		.setPadding(tagTxtPanding, 0, tagTxtPanding, 0);
				tagViewHolder.tagResult		.setTextColor(ColorUtil.getColor(R.color.white));
				// A zero or negative count hides the number; a count of 12 shows "12".
				if (stickerTag.getStickerCnt()>0){
					tagViewHolder.txtCount		.setVisibility(View.VISIBLE);
					tagViewHolder.txtCount		.setText(""+stickerTag.getStickerCnt());
				}else{
					tagViewHolder.txtCount		.setVisibility(View.INVISIBLE);
				}
			}else{
				tagViewHolder.tagResult		.setBackgroundResource(0);
				tagViewHolder.tagResult		.setTextColor(ColorUtil.getColor(R.color.v416_text_main));
				tagViewHolder.tagResult		.setPadding(0, 0, 0, 0);
				tagViewHolder.txtCount		.setVisibility(View.INVISIBLE);
			}

			tagViewHolder.txtUpname	.setText(stickerTag.getPathstr());
			// The path line is visible only for "dest" tags with a non-empty path, though its text
			// is set for every type.
			if(type.equals("dest")) {
				if(StringUtil.isEmpty(stickerTag.getPathstr())) {
					tagViewHolder.txtUpname.setVisibility(View.GONE);
				} else {
					tagViewHolder.txtUpname.setVisibility(View.VISIBLE);
				}
			} else {
				tagViewHolder.txtUpname.setVisibility(View.GONE);
			}

			// 加载图片
			String url = PicUrlUtil.getSmallCoverUrl(stickerTag.getPicdomain(), stickerTag.getCoverpic());
			ImageTag imageTag = new ImageTag();
			imageTag.setUrl(url);
			tagViewHolder.tagImage.setTag(imageTag);
			imageLoader.displayImageBySetPlaceholder(url, tagViewHolder.tagImage, R.drawable.bg_pic_placeholder_small);

			// The listener captures this row's tag and is replaced on each bind, so a recycled row
			// opens the tag it shows now.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ModuleFactory.getInstance().invokeTag(SearchTagListActivity.this, stickerTag);
				}
			});
			return convertView;
		}

		/**
		 * The page number is ignored; the model's getMore() decides what comes next.
		 */
		@Override
		protected void requestMoreData(int page) {
			searchTagListModel.getMore();
		}

		@Override
		protected void requestRefreshData() {
			searchTagListModel.update();
		}

		public void setData(List<StickerTag> data) {
			this.data = data;
		}
	}
}
