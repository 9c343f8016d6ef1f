/*
 * Screen that lets the user choose which interest tags to subscribe to or unsubscribe from, shown
 * as a title row followed by rows of two tag cells. onCreate asks SubscribeInterestModel for the
 * tags, and the results come back through onHandleData or onHandleErrMsg, keyed by request
 * command, to fill the adapter or show a retryable error page. A tap flips a tag's isUISelected
 * flag after a login check. The confirm menu item compares that flag with isSubscribed, sends both
 * changed-id lists in one request, and leaves two seconds after success.
 */
package com.dallarel.app.module.plaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.SubscribeInterestModel;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.v6.InterestTag;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.net.NetUtil;
import com.tornerex.lib.util.resource.ColorUtil;

public class SubscribeInterestActivity extends AndroidDallarelActivity {

	private TornerexListView listView;
	private V4LoadingView loadingView;
	private MyAdapter adapter;
	private SubscribeInterestModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_interest_activity);
		initView();
		loadingView.loading();
		loadingView.setCallback(new V4LoadingView.ErrorPageCallback() {
			@Override
			public void onRetryLoading() {
				loadingView.loading();
				model.getInterests();
			}
		});
		model = new SubscribeInterestModel(this.reqHandler);
		model.getInterests();
	}

	private void initView() {
		listView = (TornerexListView) findViewById(R.id.list_content);
		loadingView = (V4LoadingView) findViewById(R.id.loading);
		adapter = new MyAdapter(null);
		listView.setAdapter(adapter);
	}
	
	private void ok() {
		if (!NetUtil.isConnect(this)) {
    		ToastUtil.toastBarError("订阅失败，请检查网络状况", null);
    	}
		
		// Both lists hold only tags whose on-screen state differs from their isSubscribed state,
		// so when both are empty nothing changed and the screen simply closes without a request.
		String subIds = adapter.getSubIds();
		String unSubIds = adapter.getUnsubIds();
		if (TextUtils.isEmpty(subIds) && TextUtils.isEmpty(unSubIds)) {
			onBackPressed();
			return;
		}
		model.subscribeInterests(subIds, unSubIds);
	}

	@Override
	public void onHandleData(int cmd) {
		// Runs for every successful command before the switch, so the loading view is dismissed
		// for both the tag fetch and the subscribe call.
		loadingView.ok();
		switch (cmd) {
		case ReqCommand.REQ_GET_INTEREST:
			adapter.setData(model.getData());
			adapter.notifyDataSetChanged();
			break;
		case ReqCommand.REQ_SUBSCRIBE_INTEREST:
			ToastUtil.toastBarOK("操作成功", null);
			// The two-second delay keeps the success toast visible before the screen closes.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onBackPressed();
				}
			}, 2000);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		// A failed fetch shows the error page, whose retry callback reloads the tags; a failed
		// subscribe only hides the loading state, so the user's selections stay on screen to try
		// again.
		switch (cmd) {
		case ReqCommand.REQ_GET_INTEREST:
			loadingView.error();
			break;
		case ReqCommand.REQ_SUBSCRIBE_INTEREST:
			loadingView.ok();
			break;
		}
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}

	@Override
	protected int getRootIdForClean() {
		return R.id.root_view;
	}

	public static void startActivity(Context c, Bundle data) {
		Intent it = new Intent(c, SubscribeInterestActivity.class);
		c.startActivity(it);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reload after returning from login
		if (requestCode == ICommonConstants.CODE_REQUEST_LOGIN && AccountConfig.isLogin()) {
			loadingView.loading();
			// Creates the model if it is absent so the reload after login always has a model to
			// call.
			if (model == null) {
				model = new SubscribeInterestModel(this.reqHandler);
			}
			model.getInterests();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_confirm_button, menu);
		MenuItem item = menu.findItem(R.id.menu_right);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				ok();
				// Returning false leaves the click unconsumed, so the menu's normal selection
				// handling still runs after ok().
				return false;
			}
		});
		return true;
	}

	/**
	 * Position 0 is the title row and each later position is a row of two tags, so five tags give
	 * 1 + ceil(5 / 2.0) = 4 items; the last row shows datas[4] and an empty right cell.
	 */
	private class MyAdapter extends RecyclerView.Adapter<com.dallarel.display.viewholder.ViewHolder> {

		private InterestTag[] datas;

		public MyAdapter(InterestTag[] data) {
			this.datas = data;
		}

		public void setData(InterestTag[] data) {
			this.datas = data;
		}

		public String getSubIds() {
			String ids = "";
			if (datas == null || datas.length == 0) {
				return ids;
			}
			int i = 0;
			for (InterestTag d : datas) {
				// Picks tags that differ from their isSubscribed state and are now selected. For
				// example, if tag 7 was subscribed and is now deselected, and tags 9 and 12 were
				// unsubscribed and are now selected, this gives "9,12" and getUnsubIds gives "7".
				// The counter i only decides whether a comma goes first.
				if (d.isSubscribed != d.isUISelected && d.isUISelected) {
					ids = i == 0 ? ids + d.interestid : (ids + "," +d.interestid);
					i ++;
				}
			}

			return ids;
		}

		public String getUnsubIds() {
			String ids = "";
			if (datas == null || datas.length == 0) {
				return ids;
			}
			int i = 0;
			for (InterestTag d : datas) {
				if (d.isSubscribed != d.isUISelected && !d.isUISelected) {
					ids = i == 0 ? ids + d.interestid : (ids + "," +d.interestid);
					i ++;
				}
			}

			return ids;
		}


		@Override
		public com.dallarel.display.viewholder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			com.dallarel.display.viewholder.ViewHolder holder = null;
			// The title row comes from an inflated layout, while tag rows are built in code. Other
			// view types would return null, but getItemViewType only yields 0 or 1.
			switch (viewType) {
			case 0:
				View view = LayoutInflater.from(SubscribeInterestActivity.this).inflate(R.layout.cell_subscribe_title, parent, false);
				holder = new TitleHolder(view);
				break;
			case 1:
				holder = createViewHolder(parent);
				break;
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(com.dallarel.display.viewholder.ViewHolder holder, int position) {
			switch (getItemViewType(position)) {
			case 1:
				ViewHolder h = (ViewHolder) holder;
				// Subtracting 1 skips the title row, so row p shows indexes 2(p-1) and 2(p-1)+1;
				// position 2 shows datas[2] and datas[3].
				bindData(h, getData((position - 1) * 2),  getData((position - 1) * 2 + 1));
				break;
			}
		}

		@Override
		public int getItemViewType(int position) {
			return position > 0 ? 1: 0;
		}

		@Override
		public int getItemCount() {
			return datas == null ? 0 : (1 + (int) Math.ceil(datas.length / 2.0));
		}

		private void bindData(final ViewHolder holder, final InterestTag data1, final InterestTag data2) {
			// Listeners and masks are set again on every bind because recycled rows must act on,
			// and show the selection of, the tags they now hold.
			if (holder != null) {
				if (data1 != null) {
					holder.v1.setVisibility(View.VISIBLE);
					holder.tv1.setText(data1.name);
					holder.v1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without login, the tap opens login for a result and leaves the flag
							// unchanged; onActivityResult then reloads the tags once the user is
							// logged in.
							if (!AccountConfig.isLogin()) {
								ModuleFactory.getInstance().startLoginActivityForResult(SubscribeInterestActivity.this);
								return;
							}
							data1.isUISelected = !data1.isUISelected;
							holder.setMask(0, data1.isUISelected);
						}
					});
					holder.setMask(0, data1.isUISelected);
					TornerexImageLoader.getInstance().display(PicUrlUtil.getSubscripbeCoverUrl(data1.picdomain, data1.coverpic), holder.pic1);
				} else {
					holder.v1.setVisibility(View.INVISIBLE);
				}
				if (data2 != null) {
					holder.v2.setVisibility(View.VISIBLE);
					holder.tv2.setText(data2.name);
					holder.v2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!AccountConfig.isLogin()) {
								ModuleFactory.getInstance().startLoginActivityForResult(SubscribeInterestActivity.this);
								return;
							}
							data2.isUISelected = !data2.isUISelected;
							holder.setMask(1, data2.isUISelected);
						}
					});
					holder.setMask(1, data2.isUISelected);
					TornerexImageLoader.getInstance().display(PicUrlUtil.getSubscripbeCoverUrl(data2.picdomain, data2.coverpic), holder.pic2);
				} else {
					holder.v2.setVisibility(View.INVISIBLE);
				}
			}
		}

		private ViewHolder createViewHolder(ViewGroup parent) {
			LinearLayout v = new LinearLayout(SubscribeInterestActivity.this);
			return new ViewHolder(v);
		}

		private InterestTag getData(int position) {
			// Past the end it returns null, which bindData turns into an invisible cell for the
			// odd last tag. It relies on datas being non-null, which holds because getItemCount is
			// 0 while datas is null.
			return position < datas.length ? datas[position] : null;
		}
	}

	private class ViewHolder extends com.dallarel.display.viewholder.ViewHolder {
		public LinearLayout ll;
		public View v1, v2;
		public ImageView pic1, pic2;
		public TextView tv1, tv2;
		public View mask1, mask2;
		public ImageView icon1, icon2;
		protected ViewHolder(View itemView) {
			super(itemView);
			generateView(itemView);
		}
		/**
		 * Index 0 is the left cell and 1 the right; callers pass the UI selection flag, and true
		 * gives the blue overlay with the selected icon.
		 */
		public void setMask(int index, boolean isSubscribed) {
			if (index == 0) {
				if (isSubscribed) {
					mask1.setBackgroundColor(ColorUtil.getColor(R.color.blue_a80));
					icon1.setImageResource(R.drawable.icon_icon_subscription_selected);
				} else {
					mask1.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
					icon1.setImageResource(R.drawable.icon_icon_subscription_unselected);
				}
			}
			if (index == 1) {
				if (isSubscribed) {
					mask2.setBackgroundColor(ColorUtil.getColor(R.color.blue_a80));
					icon2.setImageResource(R.drawable.icon_icon_subscription_selected);
				} else {
					mask2.setBackgroundColor(ColorUtil.getColor(R.color.transparent));
					icon2.setImageResource(R.drawable.icon_icon_subscription_unselected);
				}
			}
		}
		public void generateView(View itemView) {
			ll = (LinearLayout) itemView;
			ll.setOrientation(LinearLayout.HORIZONTAL);
			v1  = LayoutInflater.from(itemView.getContext()).inflate(R.layout.cell_subscribe_interest, ll, false);
			v2 = LayoutInflater.from(itemView.getContext()).inflate(R.layout.cell_subscribe_interest, ll, false);
			// margin10 holds 4 dp: it is the gap between the two cells and between rows, while
			// margin is the 15 dp outer edge.
			int margin = DeviceConfig.getPxByDp(15);
			int margin10 = DeviceConfig.getPxByDp(4);
			// Two cells per row, each with a 340:148 aspect ratio
			int width = (DeviceConfig.getScreenWidth() - 2 * margin -margin10) / 2;
			// Integer arithmetic truncates. With margin 45 px, gap 12 px and a 1080 px screen,
			// width is (1080 - 90 - 12) / 2 = 489 and height is 489 * 148 / 340 = 212.
			int height = width * 148 / 340;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
			// The left cell takes the outer left margin plus the middle gap on its right, and the
			// right cell takes only the outer right margin, so the row's widths and margins add up
			// to the screen width.
			lp.leftMargin = margin;
			lp.rightMargin = margin10;
			lp.bottomMargin = margin10;

			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width, height);
			lp2.rightMargin = margin;
			lp2.bottomMargin = margin10;
			pic1 = (ImageView) v1.findViewById(R.id.csi_image);
			pic2 = (ImageView) v2.findViewById(R.id.csi_image);
			mask1 = v1.findViewById(R.id.csi_mask);
			mask2 = v2.findViewById(R.id.csi_mask);
			tv1 = (TextView) v1.findViewById(R.id.csi_tv_tag);
			tv2 = (TextView) v2.findViewById(R.id.csi_tv_tag);
			icon1 = (ImageView) v1.findViewById(R.id.csi_iv_tag);
			icon2 = (ImageView) v2.findViewById(R.id.csi_iv_tag);

			ll.addView(v1, lp);
			ll.addView(v2, lp2);
		}
		/**
		 * Exposes the row container built in generateView.
		 */
		public View getItemView() {
			return ll;
		}

	}

	/**
	 * Has no fields because the title layout is static and onBindViewHolder does nothing for
	 * position 0.
	 */
	private class TitleHolder extends com.dallarel.display.viewholder.ViewHolder {
		protected TitleHolder(View itemView) {
			super(itemView);
		}
	}
}
