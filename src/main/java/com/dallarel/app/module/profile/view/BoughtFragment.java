/*
 * Shows the user's bought products in a list with pull-to-refresh and automatic load-more, with a
 * presenter driving it. createPresenter supplies a BoughtFragmentPresenter. After the view exists,
 * onViewCreated calls its Callback.onViewInit, and the presenter then calls back into the public
 * methods here: setListDataSource, initAdapter, setDataPage, the notify and loading methods, and
 * showEmptyView. The content view is inflated once and reused each time the fragment's view is
 * recreated. Tapping a row hands that product back to the host activity as its result. The empty
 * state offers a button that opens another installed app or a download page, and results from
 * those launches go on to the presenter.
 */
package com.dallarel.app.module.profile.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.profile.presenter.BoughtFragmentPresenter;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.framework.mvp.view.TornerexMvpFragment;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.List;

/**
 * 购买的商品列表页。
 */
public class BoughtFragment extends TornerexMvpFragment{
	/**
	 * Page opened by the empty-state button when the other app is not installed on the device.
	 */
	private static final String DOWNLOAD_URL = "http://get.travelapp.example/app";
	protected TornerexListView listBought;
	protected ProductListAdapter adapterBought;
	protected SwipeRefreshLayout mRefreshLayout;
	protected AutoMoreListViewHolder mMoreHolder;

	protected View emptyHint;
	protected V4LoadingView loading;

	private View contentView;
	private Context context;
	
	/**
	 * The presenter must implement this, because onViewCreated and onActivityResult cast the
	 * presenter to this type.
	 */
	public interface Callback{
		void onViewInit();
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}
	
	/**
	 * Arguments are attached as an empty Bundle, so getArguments returns a bundle rather than
	 * null.
	 */
	public static BoughtFragment newInstance(){
	
		BoughtFragment fragment = new BoughtFragment();

	    Bundle args = new Bundle();
	    fragment.setArguments(args);
	    
	    return fragment;
	}

	
	/**
	 * Runs after onCreateViewDelegate has found the views, so the presenter can call
	 * setListDataSource and the adapter methods from onViewInit.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		((Callback)presenter).onViewInit();
	}

	/**
	 * The same source feeds both the pull-to-refresh at the top and the load-more at the bottom.
	 * It must be called after the view is created, because both widgets are null until initViews
	 * runs.
	 */
	public void setListDataSource(IListDataSource dataSource){
		mRefreshLayout.setDataSource(dataSource);
		mMoreHolder.setDataSource(dataSource);
	}

	@Override
	protected MvpPresenter createPresenter() {
		return new BoughtFragmentPresenter();
	}


	@Override
	public View onCreateViewDelegate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only the first time; later calls return the same tree, so the adapter
		// and list position survive when the fragment's view is destroyed and recreated.
		if (contentView == null) {
            context = getActivity();
            contentView = LayoutInflater.from(context).inflate(R.layout.my_tao_product_list_fragment, null);
			initViews();
			setViews();
		}

        // A reused view may still be attached to its previous container, and Android throws if a
        // view with a parent is added to another one, so it is detached first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }

		return contentView;
	}

	private void initViews(){
		listBought = (TornerexListView)contentView.findViewById(R.id.product_list);
		mRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefresh);
		// The load-more holder is generated from the list, so the list must be found before this
		// line.
		mMoreHolder = AutoMoreListViewHolder.generate(listBought);	
		emptyHint = contentView.findViewById(R.id.empty_container);
		loading = (V4LoadingView) contentView.findViewById(R.id.loading);
	}

	private void setViews(){

	}

    /**
     * Builds a fresh adapter over the given list, hides the empty hint and shows the list. It must
     * run before setDataPage, which uses adapterBought.
     */
    public void initAdapter(List<TaoProduct> data) {
        adapterBought = new ProductListAdapter(data);
        listBought.setAdapter(adapterBought);
        emptyHint.setVisibility(View.GONE);
        listBought.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the adapter's list reference and redraws every row, with no item-level change events.
     */
    public void setDataPage(List<TaoProduct> data){
        adapterBought.setData(data);
        adapterBought.notifyDataSetChanged();
    }

	
	/**
	 * Stops the refresh spinner; notifyRefreshFailed does the same, so success and failure look
	 * alike here.
	 */
	public void notifyRefreshComplete(){
        mRefreshLayout.setRefreshing(false);
	}

	public void notifyRefreshFailed(){
        mRefreshLayout.setRefreshing(false);
	}
	
	/**
	 * Only ends the load-more state, whatever value hasMore has.
	 */
	public void notifyMoreComplete(boolean hasMore){
		mMoreHolder.loadFinish();
	}
	
	public void notifyMoreFailed(){
		mMoreHolder.loadFailed();
	}
	
	public void loadingOk(){
		loading.ok();
	}
	
	public void loadingError(){
		loading.error();
	}	
	
	public void showLoading(){
		loading.loading();
	}

	/**
	 * INVISIBLE rather than GONE keeps the list's space in the layout while the hint shows; the
	 * hint's text and button are then filled in.
	 */
	public void showEmptyView(){
		emptyHint.setVisibility(View.VISIBLE);
		listBought.setVisibility(View.INVISIBLE);
		updateEmptyContent();
	}
	
	/**
	 * Only errCode and errMsg reach the toast; cmd is not used.
	 */
	public void handleCommonError(int cmd, int errCode, String errMsg){
		ToastUtil.toastErr(getActivity(), errCode, errMsg);
	}
	
	/**
	 * The installed-app check runs on each call, so the button text and action follow whatever the
	 * device has when the empty view is shown.
	 */
	private void updateEmptyContent() {
		TextView txtHint =  (TextView) emptyHint.findViewById(R.id.txt_hint);
		TextView emptyTxt = (TextView) emptyHint.findViewById(R.id.txt_empty_product);
		emptyTxt.setText(getString(R.string.empty_product_bought));
		txtHint.setText(getString(R.string.tao_hint1));
		
		TextView btnAction = (TextView) emptyHint.findViewById(R.id.btn_action); 
		// If the package is present, the button launches that app's splash activity through an
		// explicit component; otherwise it opens the download page in whatever handles
		// ACTION_VIEW.
		if (DeviceConfig.isPackageExisted("com.dallarel.app.troadon")) {
			btnAction.setText(getString(R.string.open_tao));
			btnAction.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// open tao app
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					ComponentName cn = new ComponentName("com.dallarel.app.troadon", "com.dallarel.app.module.SplashActivity");
					intent.setComponent(cn);
					// The request code comes back through onActivityResult below, which passes it
					// to the presenter.
					startActivityForResult(intent, 1452);
				}
			});
		} else {
			btnAction.setText(getString(R.string.download_tao));
			btnAction.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(DOWNLOAD_URL));
					// Launched for a result with request code 1451, which onActivityResult also
					// passes on to the presenter.
					startActivityForResult(intent, 1451);
				}
			});
		}
	}

    /**
     * The instanceof test also excludes a null presenter before the cast to Callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (presenter != null && presenter instanceof BoughtFragmentPresenter) {
            ((Callback)presenter).onActivityResult(requestCode, resultCode, data);
        }
    }

	/**
	 * Row view for one product; it caches the child views once so binding does not look them up
	 * again.
	 */
	private class ProductItemViewHolder extends ViewHolder_Data<TaoProduct> {
        public ImageView productImage;
        public TextView txtDate; // 购买日期
        public TextView txtDesc; // 介绍
        public TextView txtPrice; // 价格
        
        protected ProductItemViewHolder(View view) {
			super(view);
			productImage = (ImageView) view.findViewById(R.id.product_image);
			txtDate = (TextView) view.findViewById(R.id.txt_date);
			txtDesc = (TextView) view.findViewById(R.id.txt_desc);
			txtPrice = (TextView) view.findViewById(R.id.txt_price);
			
			// Makes the list act as a picker: the bound product goes back as the extra "product"
			// with RESULT_OK, and the host activity closes. The cast requires the TaoProduct at
			// runtime to implement Parcelable.
			this.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("product", (Parcelable) getData());
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
                }
            });

		}

		@Override
		protected void onDataChange(TaoProduct data, TaoProduct oldData) {
			// The cover URL is built from the item's picture domain and path, then loaded into the
			// image view by the shared image loader.
			String url = PicUrlUtil.getSmallCoverUrl(data.getPicdomain(), data.getPicurl());
            TornerexImageLoader.getInstance().display(url, productImage);
            
            // Set visible on every bind, so a recycled row always shows the date.
            txtDate.setVisibility(View.VISIBLE); // 显示购买日期
            txtDate.setText("购买日期: " + data.getPurchaseDate());
            txtDesc.setText(data.getName());
            txtPrice.setText(data.getPriceNow());
		}
	}

    /**
     * Keeps the caller's list by reference, so later changes to that list show up after the next
     * notify.
     */
    private class ProductListAdapter extends RecyclerView.Adapter<ProductItemViewHolder> {

        private List<TaoProduct> data;

        public ProductListAdapter(List<TaoProduct> data){
            setData(data);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of failing.
            return data == null ? 0 : data.size();
        }

        @Override
        public ProductItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent supplies layout params, but attach is false because RecyclerView adds the
            // row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v502_cell_product, parent,false);
            return new ProductItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ProductItemViewHolder holder, int position) {
            holder.setData(data.get(position));
        }
        
		public void setData(List<TaoProduct> data) {
			this.data = data;
		}
    }
}
