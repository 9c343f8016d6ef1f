/*
 * Shows the user's products in two tabbed lists, one for bought items and one for collected items,
 * each fed by its own model that sends requests and reports results back through onHandleData or
 * onHandleErrMsg by command code. The bought model is created and loaded in onCreate. The
 * collected model is created only on the first switch to its tab. The shared tab field decides
 * which tab's buttons, list and empty hint are shown, and which model the adapters' paging and
 * refresh calls reach. Tapping a row returns that product to the caller and closes the screen.
 */
package com.dallarel.app.module.profile;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyCollectPruductModel;
import com.dallarel.app.model.me.MyProductModel;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.device.DeviceConfig;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AdapterRefreshAndMore;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

public class MyTaoProductListActivity extends AndroidDallarelActivity implements OnClickListener {

	protected MyProductModel myProductModel;
	protected MyCollectPruductModel myCollectPruductModel;
	protected ImageLoader imageLoader;

	protected Button tabBought;
	protected Button tabCollected;

	protected RefreshListView_Gesture listBought;
	protected RefreshListView_Gesture listFav;
	protected V4LoadingView loading;
	protected View emptyHint;

	protected ProductListAdapter adapterBought;
	protected ProductListAdapter adapterFav;
	
	/**
	 * Starts at 0, which equals TAB_BOUGHT, so the bought tab is active on first display. Both
	 * adapters read it to route paging and refresh requests.
	 */
	private int tab;
	
	private static final int TAB_BOUGHT = 0;
	private static final int TAB_COLLECT = 1;

	private static final String DOWNLOAD_URL = "http://app.example/downloads";

	@Override
	protected int getRootIdForClean() {
		return R.id.view_root;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_product_list_main);

		findViewById(R.id.btn_back).setOnClickListener(this);

		imageLoader = ImageLoader.getInstance(this);

		listBought = (RefreshListView_Gesture) findViewById(R.id.bought_product_list);
		listBought.setShortFooter();
		
		listFav = (RefreshListView_Gesture) findViewById(R.id.fav_product_list);
		listFav.setShortFooter();
		
		emptyHint = findViewById(R.id.empty_container);
		loading = (V4LoadingView) findViewById(R.id.loading);
		tabBought = (Button) findViewById(R.id.tab_bought);
		tabCollected = (Button) findViewById(R.id.tab_collected);
		tabBought.setOnClickListener(this);
		tabCollected.setOnClickListener(this);
		
		// adapterBought stays null until the REQ_GET_MY_PRODUCT result arrives in onHandleData,
		// which builds it. The footer helpers guard against that null.
		myProductModel = new MyProductModel(reqHandler);
		myProductModel.refresh();
		
		this.setSelectedTabButton(tab);
		// The spinner is cleared in onHandleData or onHandleErrMsg when the first result or error
		// comes back.
		loading.loading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(imageLoader!=null){
			imageLoader.clearMyself();
        }

	}

	/**
	 * Any value other than the two tab constants leaves both buttons as they were.
	 */
	public void setSelectedTabButton(int tab){
		if(tab==TAB_BOUGHT){
			tabBought.setSelected(true);
			tabCollected.setSelected(false);
		}else if(tab==TAB_COLLECT){
			tabBought.setSelected(false);
			tabCollected.setSelected(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		case R.id.tab_bought:
			// A tap on the tab that is already selected is ignored, so no view or request is
			// repeated.
			if(tab!=TAB_BOUGHT){
				tab = TAB_BOUGHT;
				this.setSelectedTabButton(tab);
				listBought.setVisibility(View.VISIBLE);
				listFav.setVisibility(View.INVISIBLE);
				this.updateContentBought();
			}
			break;
		case R.id.tab_collected:
			if(tab!=TAB_COLLECT){
				tab = TAB_COLLECT;
				this.setSelectedTabButton(tab);
				// On the first visit the collected list stays hidden while its model loads. The
				// REQ_GET_MY_COLLECTION result then builds adapterFav and calls updateContentFav
				// to show the list or the empty hint.
				if (myCollectPruductModel == null) {
					this.listBought.setVisibility(View.INVISIBLE);
					myCollectPruductModel = new MyCollectPruductModel(reqHandler);
					myCollectPruductModel.refresh();
					loading.loading();
				}else{
					listBought.setVisibility(View.INVISIBLE);
					this.listFav.setVisibility(View.VISIBLE);
					updateContentFav();
				}
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onHandleData(int cmd) {
		// The spinner is cleared for every command, including refresh and load-more results.
		if (loading != null) {
			loading.ok();
		}
		// command codes reported by the bought (4700x) and collected product models
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_PRODUCT:
			// A fresh adapter is built on the first load. The list is only revealed if the user is
			// still on that tab, so a late result never overlays the collected tab. The footer is
			// updated in either case.
			adapterBought = new ProductListAdapter(myProductModel.getUIData(), true);
			listBought.setAdapter(adapterBought);
			if (tab == TAB_BOUGHT) {
				updateContentBought();
			}
			updateFooterBought();
			break;
		case ReqCommand.REQ_UPDATE_MY_PRODUCT:
			// Refresh and load-more both swap in the model's current full list rather than
			// appending to it.
			adapterBought.setData(myProductModel.getUIData());
			adapterBought.notifyDataSetChanged();
			updateFooterBought();
			break;
		case ReqCommand.REQ_MORE_MY_PRODUCT:
			adapterBought.setData(myProductModel.getUIData());
			adapterBought.notifyDataSetChanged();
			updateFooterBought();
			break;
		case ReqCommand.REQ_GET_MY_COLLECTION:
			adapterFav = new ProductListAdapter(myCollectPruductModel.getUIData(), false);
			listFav.setAdapter(adapterFav);
			if (tab == TAB_COLLECT) {
				updateContentFav();
			}
			updateFooterFav();
			break;
		case ReqCommand.REQ_UPDATE_MY_COLLECTION:
			adapterFav.setData(myCollectPruductModel.getUIData());
			adapterFav.notifyDataSetChanged();
			updateFooterFav();
			break;
		case ReqCommand.REQ_MORE_MY_COLLECTION:
			adapterFav.setData(myCollectPruductModel.getUIData());
			adapterFav.notifyDataSetChanged();
			updateFooterFav();
			break;
		
		default:
			break;
		}
	}

	/**
	 * emptyHint is shared by both tabs, so its texts and button action are rewritten on each empty
	 * result. For example, an empty bought list shows the bought texts.
	 */
	protected void updateContentBought() {
		if (myProductModel.getUIData().size() == 0) {
			this.emptyHint.setVisibility(View.VISIBLE);
			this.listBought.setVisibility(View.INVISIBLE);
			updateEmptyContent(true);
		} else {
			this.emptyHint.setVisibility(View.INVISIBLE);
			this.listBought.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Picks the text pair for the tab, then sets the action button. If the other app's package is
	 * installed, the button launches its splash screen with request code 1452. Otherwise it opens
	 * DOWNLOAD_URL in a viewer with request code 1451. onActivityResult uses these two codes to
	 * decide what to reload.
	 */
	private void updateEmptyContent(boolean isBought){
		TextView txtHint = (TextView) emptyHint.findViewById(R.id.txt_hint);
		TextView emptyTxt = (TextView) emptyHint.findViewById(R.id.txt_empty_product);
		if(isBought){
			emptyTxt.setText(getString(R.string.empty_product_bought));
			txtHint.setText(getString(R.string.tao_hint1));
		}else{
			emptyTxt.setText(getString(R.string.empty_product_fav));
			txtHint.setText(getString(R.string.tao_hint2));
		}
		TextView btnAction = (TextView) emptyHint.findViewById(R.id.btn_action);
		if(DeviceConfig.isPackageExisted("com.dallarel.app.troadon")){
			btnAction.setText(getString(R.string.open_tao));
			btnAction.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);  
					ComponentName cn = new ComponentName("com.dallarel.app.troadon", "com.dallarel.app.module.SplashActivity");  
					intent.setComponent(cn);  
					startActivityForResult(intent, 1452);
				}
			});
			
		}else{
			btnAction.setText(getString(R.string.download_tao));
			btnAction.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(DOWNLOAD_URL));
					startActivityForResult(intent, 1451);
				}
			});
		}
	}

	protected void updateContentFav() {
		if (myCollectPruductModel.getUIData().size() == 0) {
			this.emptyHint.setVisibility(View.VISIBLE);
			this.listFav.setVisibility(View.INVISIBLE);
			updateEmptyContent(false);
		} else {
			this.emptyHint.setVisibility(View.INVISIBLE);
			this.listFav.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * hasMoreData decides whether the list footer offers more or shows the end. The null check
	 * covers calls made before the first load has built the adapter.
	 */
	protected void updateFooterBought(){
		if (adapterBought != null) {
			if (myProductModel.hasMoreData()) {
				adapterBought.notifyMayHaveMoreData();
			} else {
				adapterBought.notifyNoMoreData();
			}
		}
	}
	
	protected void updateFooterFav(){
		if (adapterFav != null) {
			if (myCollectPruductModel.hasMoreData()) {
				adapterFav.notifyMayHaveMoreData();
			} else {
				adapterFav.notifyNoMoreData();
			}
		}
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		if (loading != null) {
			loading.ok();
		}
		// Initial-load failures switch the spinner to its error state. Refresh failures are
		// reported to the adapter. Load-more failures re-run the footer check so the footer
		// matches the model's hasMoreData.
		super.onHandleErrMsg(cmd, errCode, errMsg);
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_PRODUCT:
			loading.error();
			break;
		case ReqCommand.REQ_UPDATE_MY_PRODUCT:
			adapterBought.notifyRefreshFailed();
			break;
		case ReqCommand.REQ_MORE_MY_PRODUCT:
			updateFooterBought();
			break;
		case ReqCommand.REQ_GET_MY_COLLECTION:
			loading.error();
			break;
		case ReqCommand.REQ_UPDATE_MY_COLLECTION:
			adapterFav.notifyRefreshFailed();
			break;
		case ReqCommand.REQ_MORE_MY_COLLECTION:
			updateFooterFav();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hands the tapped product back to the caller under the "product" extra with RESULT_OK, then
	 * closes the screen.
	 */
	private void onProductSelected (TaoProduct product) {
		Intent intent = new Intent();
		intent.putExtra("product", product);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * After the download page (1451), only the current tab's view is re-evaluated, without any new
	 * request. After the other app (1452), the current tab's model is fetched again and the
	 * spinner is shown until its result arrives. By then the collected model exists if that tab is
	 * active, because switching to the tab created it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1451:
			updateContent(tab);
			break;
		case 1452:
			if(tab==TAB_BOUGHT){
				myProductModel.refresh();
			}else if(tab==TAB_COLLECT){
				myCollectPruductModel.refresh();
			}
			loading.loading();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Any value other than TAB_BOUGHT is treated as the collected tab.
	 */
	private void updateContent(int tab){
		if(tab==TAB_BOUGHT){
			updateContentBought();
		}else{
			updateContentFav();
		}
	}

    @SuppressWarnings("unused")
	private class ProductListAdapter extends AdapterRefreshAndMore {

		private List<TaoProduct> data;
		private boolean isBought;

		public ProductListAdapter(List<TaoProduct> data, boolean isBought) {
			setData(data);
			setBought(isBought);
		}

		public int getCount() {
			// A null list counts as zero rows.
			return data == null ? 0 : data.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getRefreshAndMoreView(int position, View convertView,
                                          ViewGroup parent) {

			final ProductItemViewHolder holder;
			// Rows are inflated once and then reused. The holder caches the child views in the
			// row's tag so later binds skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.v502_cell_product, null);
				
				holder = new ProductItemViewHolder();
				
				holder.productImage = (ImageView) convertView.findViewById(R.id.product_image);
				holder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
				holder.txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
				convertView.setTag(holder);
			} else {
				holder = (ProductItemViewHolder) convertView.getTag();
			}
			// Rows are read straight from the list by position, so getCount and data must describe
			// the same list.
			final TaoProduct product = data.get(position);
			// The cover URL is built from the product's picture domain and path, and the image is
			// loaded into the cached ImageView.
			String url = PicUrlUtil.getSmallCoverUrl(product.getPicdomain(), product.getPicurl());
			imageLoader.displayImageBySetPlaceholder(url, holder.productImage, 0);
			if(isBought){
				holder.txtDate.setVisibility(View.VISIBLE);
				// Bought rows show the purchase date after a fixed label. Collected rows hide the
				// date line with GONE so it takes no space.
				holder.txtDate.setText("购买日期: " + product.getPurchaseDate());
			}else{
				holder.txtDate.setVisibility(View.GONE);
			}
			holder.txtDesc.setText(product.getName());
			holder.txtPrice.setText(product.getPriceNow());
			
			// The listener is set again on every bind, so a reused row selects the product it
			// shows now, not the one it showed before.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onProductSelected(product);
				}
			});
			return convertView;
		}

		@Override
		protected void requestMoreData(int page) {
			// The page number is not passed on. The model chosen by the current tab is asked for
			// its next batch, which arrives as a load-more command.
			if(tab==TAB_BOUGHT){
				myProductModel.getMore();
			}else if(tab==TAB_COLLECT){
				myCollectPruductModel.getMore();
			}
		}

		@Override
		protected void requestRefreshData() {
			// Pull-to-refresh asks the current tab's model to update, which reports back as an
			// update command.
			if(tab==TAB_BOUGHT){
				myProductModel.update();
			}else if(tab==TAB_COLLECT){
				myCollectPruductModel.update();
			}
		}

		public void setData(List<TaoProduct> data) {
			this.data = data;
		}
		
		public void setBought(boolean isBought) {
			this.isBought = isBought;
		}

	}
	
	/**
	 * Holds one row's child views so a reused row can be bound again without looking them up.
	 */
	private class ProductItemViewHolder {
        public ImageView productImage;
        public TextView txtDate;
        public TextView txtDesc;
        public TextView txtPrice;
	}
}
