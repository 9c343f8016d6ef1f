/*
 * Base for grid screens of record pairs; createPresenter picks the subclass from the type extra,
 * and the three locality codes share one subclass. Each subclass supplies a flat record source.
 * createDataSource keeps that source in mRecordSource and wraps it in a DataGrid, so the list
 * works on IRecord arrays. onViewInit registers the flat source for the activity under IRecord,
 * and the adapter hands each array and getType to a V6SectionHolderRecord_2_1.
 */
package com.dallarel.app.module.discoversticker.presenter;

import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.app.module.discoversticker.view.RecordGridActivity;
import com.dallarel.app.module.discoversticker.view.RecordGridFragment;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderRecord_2_1;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.adapter.HolderAdapter;
import com.dallarel.display.data.DataGrid;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.DataSourceManager;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.RequestHandler;

public abstract class RecordGridPresenter extends
		CommonListPresenter<IRecord[], RecordGridFragment> {
	
	public static final int TYPE_SUBJECT = 1; // 台卡详情页-精选图片
	public static final int TYPE_SCENERY = 2; // 景点详情页-更多图片
	public static final int TYPE_LOCALITY = 3; // 地方详情页-人气景点
	public static final int TYPE_PLAZA = 4; // 广场
	
	public static final int TYPE_LOCALITY_COUNTRY = 31; // 地方详情页-国家页
	public static final int TYPE_LOCALITY_CITY = 32; // 地方详情页-城市页
	
	/**
	 * Prefixing the key with the class's string form keeps it apart from plain param_type keys,
	 * such as the one RecordGalleryPresenter uses.
	 */
	private static final String PARAM_TYPE = String.valueOf(RecordGridPresenter.class) + ":param_type";
	
	protected static Intent buildIntent(int type, String title) {
		
		
		// Only the plaza type passes true to the activity's builder.
		return RecordGridActivity.buildIntent(title, type == TYPE_PLAZA).putExtra(PARAM_TYPE, type);
	}
	
	public static RecordGridPresenter createPresenter(Intent data) {
		
		RecordGridPresenter presenter = null;
		
		// A missing type reads as -1 and, like any unlisted code, makes this return null.
		int type = data.getIntExtra(PARAM_TYPE, -1);
		
		switch(type) {
			
		case TYPE_SUBJECT:
			presenter = new RecordGridPresenter_Subject(data);
			break;
		case TYPE_SCENERY:
			presenter = new RecordGridPresenter_Scenery(data);
			break;
		case TYPE_LOCALITY:
		case TYPE_LOCALITY_COUNTRY:
		case TYPE_LOCALITY_CITY:
			presenter = new RecordGridPresenter_Locality(data);
			break;
		// As the last case, it needs no break.
		case TYPE_PLAZA:
			presenter = new RecordGridPresenter_Plaza(data);
		}
		
		return presenter;
	}
	
	/**
	 * Null until the data source's createModel runs; onViewInit registers whatever it holds after
	 * the superclass setup.
	 */
	private IDataSource<? extends IRecord> mRecordSource; 
	
	protected RecordGridPresenter(Intent data) {
		
		super(data);
		
	}

	protected abstract IDataSource<? extends IRecord> createRecordSource(
			RequestHandler reqHandler, Intent data);
	
	@Override
	protected DataSource<? extends IRecord[]> createDataSource(final Intent data) {
	
		return new ModelDataSource<IRecord[]>() {

			@Override
			protected IDataSource<IRecord[]> createModel(RequestHandler reqHandler) {
				
				mRecordSource = createRecordSource(reqHandler, data);
				// The grid is built on the same flat source that was just stored, with a
				// two-element IRecord array passed alongside it.
				return new DataGrid<IRecord>(mRecordSource, new IRecord[2]);
			};
			
		};
	}

	@Override
	protected BaseHolderAdapter<IRecord[], ?> createAdapter(RecordGridFragment view) {

		return new RecordGridAdapter(view.getActivity());
	}
	
	@Override
	public void onViewInit(RecordGridFragment view) {

		super.onViewInit(view);
		// The flat source is registered rather than the grid, so lookups by IRecord get single
		// records, not arrays.
		DataSourceManager.putSource(view.getActivity(), IRecord.class, mRecordSource);
	}
	
	@Override
	public void onDataEmpty(RecordGridFragment view) {

		view.setEmptyPage(R.drawable.bg_dest_empty_pic, view.getActivity().getString(R.string.discover_hint_no_pic));
	}

	public abstract int getType();
	
	/**
	 * A non-static inner class, so adaptData can call the enclosing presenter's getType for each
	 * row.
	 */
	public class RecordGridAdapter extends HolderAdapter<IRecord[], V6SectionHolderRecord_2_1> {

		public RecordGridAdapter(Context context) {

			super(context, V6SectionHolderRecord_2_1.GENERATOR);
		}

		@Override
		protected void adaptData(V6SectionHolderRecord_2_1 holder, IRecord[] data,
				int position) {

			holder.setData(data, getType());
		}
		
	}
	
}
