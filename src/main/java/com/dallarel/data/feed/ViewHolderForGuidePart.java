/*
 * Fills the profile's four-tile article block, laid out as two rows of two, from an array of PGC
 * items or from offline web pages stored on the device. Each setData call stores the context and
 * items, switches between the content and empty views, binds titles, covers and per-tile clicks,
 * and wires the header to a list screen. Clicks become Intents: a tile opens the web view with its
 * link and title, and the header opens the article list either by user id or with a bundled item
 * list. setTitle and the launch helpers use the context stored by setData, so setData must run
 * first.
 */
package com.dallarel.data.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.profile.ArticleListActivity;
import com.dallarel.app.module.webview.OfflineWebViewDownload;
import com.dallarel.app.module.webview.SimpleWebviewZLS;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.data.PGC;
import com.dallarel.storage.datacache.OfflineWebviewDB;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @todo 处理Profile页面攻略加载
 */

public class ViewHolderForGuidePart extends ViewHolderProfile {

	protected Context context;
	private PGC[] data;
	
	/**
	 * Java runs field initializers after super(root) returns, so emptyView must already be set by
	 * the superclass constructor when this lookup happens.
	 */
	protected TextView tvEmpty = (TextView)emptyView.findViewById(R.id.tv_empty);
	/**
	 * Tile i sits in row i/2: tiles 0 and 1 are in row_0, tiles 2 and 3 are in row_1.
	 */
	protected ImageView[] ivs = new ImageView[4];
	protected TextView[] tvs = new TextView[4];
	protected ViewGroup[] rls = new ViewGroup[4];
	protected View[] rowLayouts = new View[2];
	
	public ViewHolderForGuidePart(View root) {
		super(root);
		
		rowLayouts[0] = contentView.findViewById(R.id.row_0);
		rowLayouts[1] = contentView.findViewById(R.id.row_1);

		ivs[0] = (ImageView)contentView.findViewById(R.id.iv_0);
		ivs[1] = (ImageView)contentView.findViewById(R.id.iv_1);
		ivs[2] = (ImageView)contentView.findViewById(R.id.iv_2);
		ivs[3] = (ImageView)contentView.findViewById(R.id.iv_3);
		tvs[0] = (TextView)contentView.findViewById(R.id.tv_0);
		tvs[1] = (TextView)contentView.findViewById(R.id.tv_1);
		tvs[2] = (TextView)contentView.findViewById(R.id.tv_2);
		tvs[3] = (TextView)contentView.findViewById(R.id.tv_3);
		rls[0] = (ViewGroup)contentView.findViewById(R.id.rl_0);
		rls[1] = (ViewGroup)contentView.findViewById(R.id.rl_1);
		rls[2] = (ViewGroup)contentView.findViewById(R.id.rl_2);
		rls[3] = (ViewGroup)contentView.findViewById(R.id.rl_3);
	}

	/**
	 * The header click opens the article list for this userId.
	 */
	public void setData(PGC[] articles, Context context, final long userId) {
		setData(articles, context, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				invokeGuideList(userId);
			}
		});
	}
	
	public void setData(final PGC[] articles, Context context, View.OnClickListener listener) {
		this.data = articles;
		this.context = context;
		// A null or empty array shows the empty view, but the header listener is still attached at
		// the end.
		if (articles != null && articles.length > 0) {
			contentView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
				
			// Only the first four articles are shown, and extra entries are ignored.
			for (int i = 0; i < 4; i++) {
				
				if (i < articles.length) {
					rowLayouts[i/2].setVisibility(View.VISIBLE);
					rls[i].setVisibility(View.VISIBLE);
					// An article without a title keeps its cover but hides its caption.
					if (TextUtils.isEmpty(articles[i].getTitle())) {
						tvs[i].setVisibility(View.GONE);
					} else {
						tvs[i].setVisibility(View.VISIBLE);
						tvs[i].setText(articles[i].getTitle());
					}
					
					// The cover URL is the domain prefix from PicUrlUtil followed by coverpic.
					String coverUrl = PicUrlUtil.getPicUrl(articles[i].picdomain) + articles[i].coverpic;
					TornerexImageLoader.getInstance().display(coverUrl, ivs[i]);

					// The index is copied to a final local so each listener opens the article for
					// its own pass.
					final int finalI = i;
					rls[i].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							invokeArticleActivity(articles[finalI].link, articles[finalI].getTitle());
						}
					});
				} else {
					// INVISIBLE keeps an unused tile's space in its row, and a row is dropped only
					// when its first tile is unused. Example: with 3 articles, tile 3 becomes
					// INVISIBLE and row 1 stays. With 1 article, tile 1 becomes INVISIBLE and i=2
					// hides row 1.
					rls[i].setVisibility(View.INVISIBLE);
					if (i%2==0) {
						rowLayouts[i/2].setVisibility(View.GONE);
					}
				}
			}
		} else {
			contentView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		headerView.setOnClickListener(listener);
	}
	
	/**
	 * context is assigned only in setData, so setData must be called before this.
	 */
	public void setTitle(int cnt) {
		updateHeaderView(context.getString(R.string.title_profile_guide), cnt);
	}

	/**
	 * 显示本地离线攻略，点击标题进入离线攻略列表
	 * @param context
	 */
	public void setDataFromLocal(Context context) {
		List<OfflineWebViewDownload.TastForWebview> list = OfflineWebviewDB.getInstance().getOfflineWebViewList();
		final ArrayList<PGC> pgcList = new ArrayList<PGC>();
		for(OfflineWebViewDownload.TastForWebview item : list) {
			PGC pgcItem = new PGC();
			pgcItem.link = "file://" + item.localPath;
			pgcItem.title = item.pgcName;
			pgcList.add(pgcItem);
		}
		
		// The header click passes the built list itself to the article list screen, instead of a
		// user id.
		setData(pgcList.toArray(new PGC[pgcList.size()]), context, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				invokeGuideList(pgcList);
			}
		});
		// This runs after setData, so the offline title and the local count replace the header
		// text.
		updateHeaderView(context.getString(R.string.title_profile_offline_guide), pgcList.size());
	}
	
	private void invokeGuideList(long userid) {
		Intent intent = new Intent(context, ArticleListActivity.class);
    	intent.putExtra("userId", userid);
    	context.startActivity(intent);
	}

	/**
	 * 以给定的攻略列表打开攻略列表页
	 */
	private void invokeGuideList(ArrayList<PGC> list) {
		Intent intent = new Intent(context, ArticleListActivity.class);
		Bundle b = new Bundle();
		// putParcelableArrayList accepts this list because PGC is Parcelable. The list travels
		// under key "list" inside the extra "bundle".
		b.putParcelableArrayList("list", list);
    	intent.putExtra("bundle", b);
    	context.startActivity(intent);
	}
	
	private void invokeArticleActivity(String link, String title) {
		Intent intent = new Intent(context, SimpleWebviewZLS.class);
		intent.putExtra("url", link);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
