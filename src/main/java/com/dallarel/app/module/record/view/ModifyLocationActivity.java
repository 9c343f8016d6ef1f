/*
 * Screen for picking or creating a location (PoiData) from a list that has two modes, browse and
 * search, swapped by a ViewSwitcher. Search bar taps and text, list and footer taps, the choices
 * in the creation dialog, the GPS prompt, error retry, back presses and activity results are all
 * passed to a ModifyLocationPresenter through the nested Callback. The public methods fill the
 * adapter, show and label the add-location footer, drive the full-page loading view and the
 * load-more footer, and switch modes. onCreate must set the layout, then find the views, then wire
 * them. The presenter hears onViewInit only after the adapter and listeners exist.
 */
package com.dallarel.app.module.record.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dallarel.activity.R;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.record.presenter.ModifyLocationPresenter;
import com.dallarel.data.PoiData;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.storage.PoiTextAdapter;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.V4SearchBarLayout;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.util.List;

public class ModifyLocationActivity extends TornerexMvpBaseActivity implements V4SearchBarLayout.SearchBarCallback,
       View.OnClickListener, PoiTextAdapter.OnPoiItemClickListener ,V4SearchBarLayout.OnTextChangeListener{
    
    /**
     * Tapping this bar reports onSearchBarClicked; see onClick.
     */
    private RelativeLayout rl_searchBar ;
    
    private TornerexListView poiList;
    /**
     * Added as the list footer in initViews and kept hidden until showFooterView(true).
     */
    private AddPoiItemHolder mAddPoiHolder;
    
    private PoiTextAdapter adapter;
    
    /**
     * Receives retry taps from the full-page loading view's error state.
     */
    private UICallback mUICallback = new UICallback();
    
    /**
     * Kept so that finish can dismiss them if they are still showing; each call that shows one
     * replaces the reference with a new dialog.
     */
    private AlertDialog dialog_alert,dialog_modifyLocation;//提示开启定位
    
    /**
     * Load-more footer; showLoadingError checks its loading state to decide which indicator fails.
     */
    private AutoMoreListViewHolder mMoreHolder;
    
    private V4LoadingView mLoading;
    
    private ViewSwitcher viewSwitcher;
    
    private RelativeLayout list_wrapper,rl_top;
    
    private V4SearchBarLayout search_bar;
    
    /**
     * Natural heights of the search bar and the top bar, measured once in setViews. A value of 0
     * makes switchMode leave the list wrapper's layout as it is.
     */
    private int height_searchbar = 0,height_rltop = 0;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches only the content
        // that has already been set.
        setContentView(R.layout.modify_location);
        initViews();
        setViews();
    }    
    
    @Override
    protected MvpPresenter createPresenter() {
        return new ModifyLocationPresenter();
    }
    
    private void initViews(){
        rl_searchBar = (RelativeLayout)findViewById(R.id.rl_searchbar);
        poiList = (TornerexListView)findViewById(R.id.modify_location_listview);
        // The footer row is built against the list and added as its footer, then hidden at once,
        // so it takes no space until it is asked for.
        mAddPoiHolder = AddPoiItemHolder.GENERATOR.generate(getLayoutInflater(), poiList);
        poiList.addFooterView(mAddPoiHolder.getView());
        mAddPoiHolder.getView().setVisibility(View.GONE);
        
        // Attaches the load-more footer to the same list; its data source is supplied later
        // through setListDataSource.
        mMoreHolder = AutoMoreListViewHolder.generate(poiList);
        
        mLoading  = (V4LoadingView)findViewById(R.id.loading);
        viewSwitcher = (ViewSwitcher)findViewById(R.id.viewSwitcher);
        list_wrapper = (RelativeLayout)findViewById(R.id.list_wrapper);
        search_bar = (V4SearchBarLayout)findViewById(R.id.search_bar);
        rl_top = (RelativeLayout)findViewById(R.id.rl_top);
    }
    
    private void setViews(){
        rl_searchBar.setOnClickListener(this);
        
        adapter = new PoiTextAdapter(this);
        poiList.setAdapter(adapter);
        // An index of -1 starts the list with no row selected.
        adapter.setSelectedIndex(-1);
        
        mLoading.setCallback(mUICallback);
        
        search_bar.setStyle(0);
        search_bar.setCallback(this);
        search_bar.setSearchHint(getString(R.string.search_or_create_location));
        search_bar.setOnTextChangeListener(this);
        
        // Runs after the adapter, loading callback and search bar listeners are set, so any view
        // method the presenter calls from onViewInit finds them ready.
        if(presenter != null && presenter instanceof ModifyLocationPresenter){
            ((Callback)presenter).onViewInit(getIntent());
        }
        
        // Measured here, before the first layout pass, so that switchMode has heights to use as
        // top margins.
        measureHeight();
        
        mAddPoiHolder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               if(presenter != null && presenter instanceof ModifyLocationPresenter){
                   ((Callback)presenter).onAddItemClicked();
               }
            }
        });
    }

    public void setListDataSource(IListDataSource dataSource){
        mMoreHolder.setDataSource(dataSource);
    }
    
    public void showFooterView(boolean isShow){
        mAddPoiHolder.getView().setVisibility(isShow?View.VISIBLE:View.GONE);
    }
    
    /**
     * key fills the placeholder of either string. isPhotoNewCaptured picks the wording that
     * creates the location from the current position.
     */
    public void setFootViewText(String key,boolean isPhotoNewCaptured){
        if(isPhotoNewCaptured){
            mAddPoiHolder.tv_add_poi.setText(getString(R.string.text_create_poi_by_current_location,key));
        }else{
            mAddPoiHolder.tv_add_poi.setText(getString(R.string.text_create_poi,key));
        }
    }
    
    
    /**
     * The list of options depends on include_poiByphoto, so the same position means different
     * actions. With it true, taps 0, 1 and 2 mean photo, current location and map search; with it
     * false, 0 means current location and 1 means map search.
     */
    public void showDialog(boolean include_poiByphoto){
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      if(include_poiByphoto){
          builder.setItems(new String[]{getString(R.string.create_poi_by_photo),getString(R.string.create_poi_by_current_location),getString(R.string.create_poi_by_search_map)}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    if(presenter != null && presenter instanceof ModifyLocationPresenter){
                        ((Callback)presenter).onCreatePoiByPhoto();
                    }
                    break;
                case 1:
                    if(presenter != null && presenter instanceof ModifyLocationPresenter){
                        ((Callback)presenter).onCreatePoiByCurrentLocation();
                    }
                    break;
                case 2:
                    if(presenter != null && presenter instanceof ModifyLocationPresenter){
                        ((Callback)presenter).onCreatePoiBySearchMap();
                    }
                    break;
                }
            }
        });
      }else{
          builder.setItems(new String[]{getString(R.string.create_poi_by_current_location),getString(R.string.create_poi_by_search_map)}, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                  switch (which) {
                  case 0:
                      if(presenter != null && presenter instanceof ModifyLocationPresenter){
                          ((Callback)presenter).onCreatePoiByCurrentLocation();
                      }
                      break;
                  case 1:
                      if(presenter != null && presenter instanceof ModifyLocationPresenter){
                          ((Callback)presenter).onCreatePoiBySearchMap();
                      }
                      break;
                  }
              }
          });
      }
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
      // Kept in a field so that finish can dismiss it. Tapping outside the dialog cancels it
      // without calling the presenter.
      dialog_modifyLocation = builder.create();
      dialog_modifyLocation.setCanceledOnTouchOutside(true);
      dialog_modifyLocation.show();
    }
    
    /**
     * Footer row that offers to create a new location; GENERATOR inflates add_poi_item_new and
     * builds the holder from it.
     */
    public static class AddPoiItemHolder extends ViewHolder{
        public static IGenerator<AddPoiItemHolder> GENERATOR = new LayoutGenerator<AddPoiItemHolder>(AddPoiItemHolder.class, R.layout.add_poi_item_new);
        
        protected TextView tv_add_poi;
        
        protected AddPoiItemHolder(View view) {
            super(view);
            tv_add_poi = (TextView)view.findViewById(R.id.tv_add_poi);
        }
    }
    
    public void onClick(View v) {
        int vid = v.getId();
        // Only the search bar is registered with this listener, so any other id falls through and
        // does nothing.
        switch(vid){
        case R.id.rl_searchbar:
            if(presenter != null && presenter instanceof ModifyLocationPresenter){
                ((Callback)presenter).onSearchBarClicked();
            }
            break;
        }
    }

    /**
     * Called by the adapter's item listener with the tapped row's data, which goes to the
     * presenter unchanged.
     */
    public void itemClicked(PoiData poiData) {
        if(presenter != null && presenter instanceof ModifyLocationPresenter){
            ((Callback)presenter).onPoiItemClicked(poiData);
        }
    }
    
    /**
     * Replaces the adapter's data and redraws the list at once.
     */
    public void setDataPage(List<PoiData> listData){
        adapter.setData(listData);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Only redraws the rows; the selection itself must already have been set in the adapter.
     */
    public void setItemSelected(){
        adapter.notifyDataSetChanged();
    }
    
    public void showNoResult(){
        ToastUtil.toastBarError(getString(R.string.cannot_find_location), null);
    }

    public void alertOpenGpsSetting(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.v510_open_gps_alert)
        .setPositiveButton(R.string.dialog_ok, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(presenter != null && presenter instanceof ModifyLocationPresenter){
                    ((Callback)presenter).onConfirmOpenGPSClicked();
                }
            }
        }).setNegativeButton(R.string.dialog_no, new AlertDialog.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        dialog_alert = builder.create();
        dialog_alert.show();
    }
    
    /*
     * Below are the API for the list
     * 下面是界面loading与加载更多的接口
     */
    public void showLoading(){
        //显示loading
        mLoading.loading();
    }
    
    public void showLoadingOk(){
        mLoading.ok();
    }
    

    public void showLoadingError(){
        // Decides which indicator shows the failure. If the full-page view is loading it shows its
        // error page; if only the load-more footer is loading, the footer is marked failed; if
        // neither is loading, nothing changes.
        if(mLoading.isLoading()){
            mLoading.error();
        }else if(mMoreHolder.isLoading()){
            mMoreHolder.loadFailed();
        }
    }
    
    //自动加载更多
    public void updateListFooter(boolean reachEnd){
        // Marks the current load-more round as finished on the footer.
        mMoreHolder.loadFinish();
    }
    
    /*
     * 状态切换
     */
    public void switchMode(boolean isSearchMode){
        
        // Stays true, so the line under the last row shows only in browse mode.
        boolean lastBottomLineVisible = true;
        // Search mode shows child 1 and pushes the list below the search bar, then focuses the bar
        // and toggles the keyboard. Browse mode shows child 0 and pushes the list below the top
        // bar. For example, a search bar measured at 48 px gives the list a 48 px top margin.
        if (isSearchMode) {
            viewSwitcher.setDisplayedChild(1);
            if(height_searchbar != 0){
                // New full-size params replace whatever params the wrapper had, keeping only this
                // top margin.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, height_searchbar, 0, 0);
                list_wrapper.setLayoutParams(params);
            }
            search_bar.requestFocus();
            showFooterView(false);
            showKeyboard();
        } else {
            viewSwitcher.setDisplayedChild(0);
            if(height_rltop != 0){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, height_rltop, 0, 0);
                list_wrapper.setLayoutParams(params);
            }
            // The add footer is hidden in both modes; only showFooterView(true) brings it back.
            showFooterView(false);
        }
        adapter.setLastBottomLineVisibility(isSearchMode?false:lastBottomLineVisible);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, then the presenter gets the same request code,
        // result code and intent.
        super.onActivityResult(requestCode, resultCode, data);
        if(presenter != null && presenter instanceof ModifyLocationPresenter){
            ((Callback)presenter).onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onSearchBarSearchClick(String str) {
        if(presenter != null && presenter instanceof ModifyLocationPresenter){
            ((Callback)presenter).onSearch(str);
        }
    }
    @Override
    public void onSearchBarCancel() {
        if(presenter != null && presenter instanceof ModifyLocationPresenter){
            ((Callback)presenter).onSearchCancel();
        }
    }
    @Override
    public void onSearchBarEditFocus() {
        
    }
    @Override
    public void onSearchBarClearText() {
        
    }
    @Override
    public void afterTextChanged(Editable s) {
        
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }
    /**
     * count is the number of characters just inserted at start, not the length of the text. Typing
     * one letter passes 1, and a deletion passes 0.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(presenter != null && presenter instanceof ModifyLocationPresenter){
            ((Callback)presenter).onTextChanged(s, count);
        }
    }
    
    //错误回调
    private class UICallback implements V4LoadingView.ErrorPageCallback{
        @Override
        public void onRetryLoading() {
            // Switches the page back to its loading state before telling the presenter, so the
            // error page goes away right away.
            mLoading.loading();
            if(presenter != null && presenter instanceof ModifyLocationPresenter){
                ((Callback)presenter).onErrorClicked();
            }
        }
    }
    
    /**
     * Events this screen sends to its presenter; each call site casts the presenter field to this
     * type.
     */
    public interface Callback {
        void onViewInit(Intent intent);
        void onSearchBarClicked();
        void onSearch(String keyword);
        void onSearchCancel();
        void onPoiRequestMore();
        void onPoiItemClicked(PoiData poi);
        void onCreatePoiByPhoto();
        void onCreatePoiByCurrentLocation();
        void onCreatePoiBySearchMap();
        void onTextChanged(CharSequence s, int count);
        void onErrorClicked();
        void onActivityResult(final int requestCode,
                final int resultCode, final Intent data);
        void onAddItemClicked();
        void onConfirmOpenGPSClicked();
        void onBackPressed();
    }
    
    @Override
    public void finish() {
        // Dialogs still showing when the activity ends would leak their windows, so both are
        // dismissed before super.finish.
        if(dialog_alert != null && dialog_alert.isShowing()){
            dialog_alert.dismiss();
        }
        if(dialog_modifyLocation != null && dialog_modifyLocation.isShowing()){
            dialog_modifyLocation.dismiss();
        }
        super.finish();
    }
    
    /* 控制软键盘的显示  */
    private void showKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the keyboard instead of forcing it open, with no show flags and
        // HIDE_IMPLICIT_ONLY as the hide flag.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
    
    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the screen here; the presenter decides what
        // back does.
        if(presenter != null && presenter instanceof ModifyLocationPresenter){
            ((Callback)presenter).onBackPressed();
        }
    }
    
    private void measureHeight(){
        // A spec of 0 is UNSPECIFIED, so each view reports its natural height before any layout
        // pass has run.
        search_bar.measure(0, 0);
        height_searchbar = search_bar.getMeasuredHeight();
        rl_top.measure(0, 0);
        height_rltop = rl_top.getMeasuredHeight();
    }
    
    /**
     * Hides the keyboard using the focused view's window token; HIDE_NOT_ALWAYS leaves it up if it
     * was shown with SHOW_FORCED.
     */
    public void hideKeyboard(){
        // Nothing to hide when no view has focus (a list tap in touch mode focuses nothing).
        InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow( getCurrentFocus() .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
}
