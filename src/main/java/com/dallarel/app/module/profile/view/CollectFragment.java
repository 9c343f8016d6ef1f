/*
 * Lists the user's favourite products with pull-to-refresh and load-more, in the same way as the
 * bought-products page but without a purchase date on rows. A CollectFragmentPresenter is created
 * through createPresenter and receives Callback.onViewInit once the view exists. From then on it
 * pushes data and state through setListDataSource, initAdapter, setDataPage, the notify and
 * loading methods, and showEmptyView. The inflated view is kept and reattached on later view
 * creation. Choosing a row ends the host activity with that product as its result. The empty
 * state's button launches another app or a download page, and those results go to the presenter.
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
import com.dallarel.app.module.profile.presenter.CollectFragmentPresenter;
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

public class CollectFragment extends TornerexMvpFragment{
	/**
	 * Page opened by the empty-state button when the other app is not installed on the device.
	 */
	private static final String DOWNLOAD_URL = "http://get.travelapp.example/app";
	protected TornerexListView listFav;
	protected ProductListAdapter adapterFav;
	protected SwipeRefreshLayout mRefreshLayout;
	protected AutoMoreListViewHolder mMoreHolder;
	protected View emptyHint;
	protected V4LoadingView loading;

	private View contentView;
	private Context context;
	
	/**
	 * onViewCreated and onActivityResult cast the presenter to this interface, so
	 * CollectFragmentPresenter has to implement it.
	 */
	public interface Callback{
		void onViewInit();
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}
	
	/**
	 * Attaches an empty argument Bundle so the fragment always has arguments.
	 */
	public static CollectFragment newInstance(){
	
		CollectFragment fragment = new CollectFragment();

	    Bundle args = new Bundle();
	    fragment.setArguments(args);
	    
	    return fragment;
	}

	
	/**
	 * The presenter's onViewInit runs only after the views exist, so it may call the data and
	 * state methods at once.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		((Callback)presenter).onViewInit();
	}

	/**
	 * One data source drives both the top refresh and the bottom load-more. The view must already
	 * be created, since both widgets are null before initViews.
	 */
	public void setListDataSource(IListDataSource dataSource){
		mRefreshLayout.setDataSource(dataSource);
		mMoreHolder.setDataSource(dataSource);
	}

	@Override
	protected MvpPresenter createPresenter() {
		return new CollectFragmentPresenter();
	}

	@Override
	public View onCreateViewDelegate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated only on the first call; the cached view keeps its adapter and
		// contents across view recreation.
		if (contentView == null) {
            context = getActivity();
            contentView = LayoutInflater.from(context).inflate(R.layout.my_tao_product_list_fragment, null);
			initViews();
			setViews();
		}

        // The cached view may still hang on an old container, and it must have no parent before it
        // is returned.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }

		return contentView;
	}

	private void initViews(){
		listFav = (TornerexListView)contentView.findViewById(R.id.product_list);
		mRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefresh);
		// The load-more holder wraps listFav, so listFav has to be assigned before this line.
		mMoreHolder = AutoMoreListViewHolder.generate(listFav);		
		emptyHint = contentView.findViewById(R.id.empty_container);
		loading = (V4LoadingView) contentView.findViewById(R.id.loading);
	}

	private void setViews(){

	}

    /**
     * Creates the adapter on the first data, then swaps the empty hint for the list. setDataPage
     * depends on this having run, since adapterFav starts null.
     */
    public void initAdapter(List<TaoProduct> data) {
        adapterFav = new ProductListAdapter(data);
        listFav.setAdapter(adapterFav);
        emptyHint.setVisibility(View.GONE);
        listFav.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the adapter's list reference and forces a full redraw.
     */
    public void setDataPage(List<TaoProduct> data){
        adapterFav.setData(data);
        adapterFav.notifyDataSetChanged();
    }

	/**
	 * Calls loadFinish whatever value hasMore has.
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
	
	/**
	 * The list goes INVISIBLE so it keeps its layout space, and the hint text and button are set
	 * each time.
	 */
	public void showEmptyView(){
		emptyHint.setVisibility(View.VISIBLE);
		listFav.setVisibility(View.INVISIBLE);
		updateEmptyContent();		
	}

	/**
	 * Sets the favourite-specific texts. The button's label and action are chosen by checking, at
	 * this moment, whether the other app's package is installed.
	 */
	private void updateEmptyContent() {
		TextView txtHint =  (TextView) emptyHint.findViewById(R.id.txt_hint);
		TextView emptyTxt = (TextView) emptyHint.findViewById(R.id.txt_empty_product);
		emptyTxt.setText(getString(R.string.empty_product_fav));
		txtHint.setText(getString(R.string.tao_hint2));
		
		TextView btnAction = (TextView) emptyHint.findViewById(R.id.btn_action); 
		// If the package is installed, its splash activity is started by explicit component with
		// request code 1452; otherwise the download page opens with code 1451. Both come back
		// through onActivityResult.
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
					startActivityForResult(intent, 1452);
				}
			});
		} else {
			btnAction.setText(getString(R.string.download_tao));
			btnAction.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(DOWNLOAD_URL));
					startActivityForResult(intent, 1451);
				}
			});
		}
	}
	
	/**
	 * The toast shows errCode and errMsg, and cmd is not used.
	 */
	public void handleCommonError(int cmd, int errCode, String errMsg){
		ToastUtil.toastErr(getActivity(), errCode, errMsg);
	}
	
	/**
	 * Stops the refresh spinner; notifyRefreshFailed does exactly the same.
	 */
	public void notifyRefreshComplete(){
        mRefreshLayout.setRefreshing(false);
	}

	public void notifyRefreshFailed(){
        mRefreshLayout.setRefreshing(false);
	}

    /**
     * Results reach the presenter only when it is a CollectFragmentPresenter; the instanceof test
     * also rules out null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (presenter != null && presenter instanceof CollectFragmentPresenter) {
            ((Callback)presenter).onActivityResult(requestCode, resultCode, data);
        }
    }	
	
    /**
     * Holds the caller's list by reference, and rows are rebound from it on notify.
     */
    private class ProductListAdapter extends RecyclerView.Adapter<ProductItemViewHolder> {

        private List<TaoProduct> data;

        public ProductListAdapter(List<TaoProduct> data){
            setData(data);
        }

        @Override
        public int getItemCount() {
            // A null list shows as zero rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public ProductItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent only
            // supplies layout params.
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

	/**
	 * Row view for one favourite product, with its child views cached once in the constructor.
	 */
	private class ProductItemViewHolder extends ViewHolder_Data<TaoProduct> {
        public ImageView productImage;
        public TextView txtDate;
        public TextView txtDesc;
        public TextView txtPrice;
        
        protected ProductItemViewHolder(View view) {
			super(view);
			productImage = (ImageView) view.findViewById(R.id.product_image);
			txtDate = (TextView) view.findViewById(R.id.txt_date);
			txtDesc = (TextView) view.findViewById(R.id.txt_desc);
			txtPrice = (TextView) view.findViewById(R.id.txt_price);
			
			// Tapping a row returns that product as the Parcelable extra "product" with RESULT_OK
			// and finishes the host activity. The data must be Parcelable at runtime for the cast.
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
			// Builds the small cover URL from the picture domain and path and loads it
			// asynchronously into the row image.
			String url = PicUrlUtil.getSmallCoverUrl(data.getPicdomain(), data.getPicurl());
            TornerexImageLoader.getInstance().display(url, productImage);
            
            // Favourite rows have no purchase date, so the date view is hidden on every bind.
            txtDate.setVisibility(View.GONE);
            txtDesc.setText(data.getName());
            txtPrice.setText(data.getPriceNow());
		}
	}
}
