/*
 * Hosts a four-tab pager of a user's favourites (trips, records, stickers and guide articles)
 * under a tabbed app bar, with FavourPresenter driving it through Callback. onCreate sets the
 * layout, finds the views and then calls onViewInit. initFragment builds the pager for a given
 * user id. The pager adapter stores each tab's fragment in activity fields, so cancelFavourRecord
 * and refreshFragment can reach those fragments later. Page changes, activity results and the back
 * button all go to the presenter rather than being handled here.
 */
package com.dallarel.app.module.profile.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.module.profile.ArticleListFragment;
import com.dallarel.app.module.profile.presenter.FavourPresenter;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.appbar.TornerexAppBarWithTabs;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

public class FavourActivity extends TornerexMvpBaseActivity implements ViewPager.OnPageChangeListener{
	
	public static final String USER_ID = "userId"; //用户ID
	private ViewPager viewPager;
	/**
	 * Tab fragments, filled in by the pager adapter's getItem and instantiateItem; each stays null
	 * until its tab is first created.
	 */
	private Fragment tourFragment;
	private Fragment recordFragment;
	private Fragment stickerFragment;
	private Fragment pgcFragment;
	private TornerexAppBarWithTabs appbar_tabs;
	private MyPagerAdapter adapter;
	
	public interface Callback{
		void onViewInit();
		void onPageSelected(int position);
		void onPageScrollStateChanged(int state);
        void onActivityResult(int requestCode, int resultCode, Intent data);
        void onHomeButtonClicked();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favour);
		initViews();
		setViews();
	
	}

	@Override
	protected MvpPresenter createPresenter() {
		return new FavourPresenter();
	}


	public void initViews(){
		viewPager  = (ViewPager) this.findViewById(R.id.viewpager);
		appbar_tabs = (TornerexAppBarWithTabs) this.findViewById(R.id.appbar_tabs);
	}

	/**
	 * Called after initViews, so the presenter can call initFragment, which needs viewPager and
	 * appbar_tabs.
	 */
	public void setViews(){
		if (presenter != null && presenter instanceof FavourPresenter) {
			((Callback)presenter).onViewInit();
		}
	}
	
	/**
	 * The adapter must be set before setupWithViewPager, so the tabs can read their titles from
	 * it. This activity listens for page changes so it can forward them.
	 */
	public void initFragment(long userId){
		adapter = new MyPagerAdapter(getSupportFragmentManager(),userId);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		appbar_tabs.setupWithViewPager(viewPager);
	}
	

	public void handleCommonError(int cmd, int errCode, String errMsg){
		ToastUtil.toastError(this, errCode, errMsg);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter{

		/**
		 * The initial -1 is always replaced by the constructor argument.
		 */
		private long userId= -1;
		public MyPagerAdapter(FragmentManager fm, long userId){
			super(fm);
			this.userId=userId;
		}
		
		/**
		 * FragmentPagerAdapter calls this only when no fragment for the position exists yet. A
		 * cached field is reused if already set. Positions outside 0 to 3 give null, but getCount
		 * limits the pager to those four.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (tourFragment == null) {
					tourFragment = TourFragment.newInstance(userId);
				}
				fragment = tourFragment;
				break;
			case 1:
				if(recordFragment==null){
					recordFragment = RecordFragment.newInstance(userId);
				}
				fragment = recordFragment;
				break;
			case 2:
				if(stickerFragment== null){
					stickerFragment = StickerFragment.newInstance(userId);
				}
				fragment = stickerFragment;
				break;
			case 3:
				if(pgcFragment == null){
					pgcFragment = ArticleListFragment.newInstance(userId);
				}
				fragment = pgcFragment;
				break;
			default:
				break;
			}
			return fragment;
		}

		/**
		 * After a restore, super may return a fragment the FragmentManager rebuilt without calling
		 * getItem. Storing the result here keeps the fields pointing at the fragments actually
		 * shown.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			switch (position) {
			case 0:
				tourFragment = fragment;
				break;
			case 1:
				recordFragment = fragment;
				break;
			case 2:
				stickerFragment = fragment;
				break;
			case 3:
				pgcFragment = fragment;
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Must match the four cases handled in getItem and getPageTitle.
			return 4;
		}
		
		 @Override
		    public CharSequence getPageTitle(int position) {
		        String title = null;
		        switch (position) {
				case 0:
					title = FavourActivity.this.getString(R.string.word_trip);
					break;
				case 1:
					title = FavourActivity.this.getString(R.string.title_add_record);
					break;
				case 2:
					title = FavourActivity.this.getString(R.string.title_sticker);
					break;
				case 3:
					title = FavourActivity.this.getString(R.string.title_profile_guide);
					break;
				default:
					break;
				}
		        return title;
		    }
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Forwarded only when the presenter is a FavourPresenter, which also excludes null.
	 */
	@Override
	public void onPageSelected(int position) {
		if (presenter != null && presenter instanceof FavourPresenter) {
			((Callback)presenter).onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (presenter != null && presenter instanceof FavourPresenter) {
			((Callback)presenter).onPageScrollStateChanged(state);
		}
	}
	
    /**
     * Does nothing if the record tab was never created. The cast holds because position 1 is only
     * ever filled with a RecordFragment.
     */
    public void cancelFavourRecord(long id){
    	if(recordFragment!= null){
    		((RecordFragment)recordFragment).onCancelFavourRecord(id);
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (presenter != null && presenter instanceof FavourPresenter) {
            ((Callback)presenter).onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Sends an activity result to the fragment of the given tab index; a tab that was never
     * created, or an index outside 0 to 3, is skipped.
     */
    public void refreshFragment(int currentTab, int requestCode, int resultCode, Intent data){
    	switch (currentTab) {
		case 0:
			if(tourFragment != null){
				tourFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 1:
			if(recordFragment!= null){
				recordFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 2:
			if(stickerFragment!= null){
				stickerFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 3:
			if(pgcFragment!= null){
				pgcFragment.onActivityResult(requestCode, resultCode, data);
			}
			break;
		default:
			break;
		}
    	
    }

    /**
     * super is not called, so back does not close the activity here; the presenter decides what
     * the back action does.
     */
    @Override
    public void onBackPressed() {
        if (presenter != null && presenter instanceof FavourPresenter) {
            ((Callback)presenter).onHomeButtonClicked();
        }
    }
}
