package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that rebuilds itself from an adapter into rows of `column` views. It
 * inserts empty LinearLayouts as vertical gaps between rows and horizontal gaps between items.
 * setColumn must give a nonzero count before setAdapter, because setAdapter takes total % column.
 * setEmptyImageView walks the built tree and clears every ImageView's bitmap.
 */
public class GridLayout extends LinearLayout {
	private int	column;
	private int	total;
	private int	horizonalGap;
	private int	verticalGap;
	private Context context;
	
	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Fixed 10-pixel top and bottom padding, replacing any padding set from attributes.
		setPadding(0,10,0,10);
		setOrientation(VERTICAL);
	}
	
	public synchronized void setAdapter(BaseAdapter adapter) {
		// Every call starts from an empty layout; a null adapter leaves it empty.
		removeAllViews();
		if(null == adapter){
			return;
		}else {
			total = adapter.getCount();
			// Example: 7 items in 3 columns gives ceil(2.33) = 3 rows, with a remainder so the
			// last row holds 7 % 3 = 1 item.
			int row = (int)Math.ceil(total/(double)column);
			boolean hasReduntant = false;
			if (total%column != 0) {
				hasReduntant = true;
			}
			for(int i=0; i < row; ++i) {
				//添加vgap
				if(i != 0) {
					LinearLayout divder = new LinearLayout(context);
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, verticalGap);
					divder.setLayoutParams(params);
					addView(divder);
				}
				
				LinearLayout rowView = new LinearLayout(context);
				addView(rowView);
				if (!hasReduntant) {
					for(int j=0; j< column; j++) {
						int pos = i*column+j;
						// Each view is requested with no convertView or parent, so there is no
						// recycling; position is row * column + col, for example row 2, col 1, 3
						// columns gives 7.
						View item = adapter.getView(pos, null, null);
						
						//添加hgap
						if(j != 0) {
							LinearLayout divder = new LinearLayout(context);
							// The gap takes the item's current height, which is 0 for a view that
							// has not been laid out yet.
							LayoutParams params = new LayoutParams(horizonalGap, item.getHeight());
							divder.setLayoutParams(params);
							rowView.addView(divder);
						}
						rowView.addView(item);
					}
				}else {
					// With a remainder, every row except the last is full; when all items fit in
					// one short row, for example 2 items in 3 columns, that row falls to the
					// remainder branch.
					if (row > 1 && ( i != row -1)) {
						for(int j=0; j< column; j++) {
							int pos = i*column+j;
							View item = adapter.getView(pos, null, null);
							
							//添加hgap
							if(j != 0) {
								LinearLayout divder = new LinearLayout(context);
								LayoutParams params = new LayoutParams(horizonalGap, item.getHeight());
								divder.setLayoutParams(params);
								rowView.addView(divder);
							}
							rowView.addView(item);
						}
					}else {
						//有剩余,但只有一行  或者 最后一行
						for(int j=0; j< total%column; j++) {
							int pos = i*column+j;
							View item = adapter.getView(pos, null, null);
							
							//添加hgap
							if(j != 0) {
								LinearLayout divder = new LinearLayout(context);
								LayoutParams params = new LayoutParams(horizonalGap, item.getHeight());
								divder.setLayoutParams(params);
								rowView.addView(divder);
							}
							rowView.addView(item);
						}
					}
					
				}
			}
		}
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * setAdapter overwrites this with the adapter's count.
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	public int getHorizonalGap() {
		return horizonalGap;
	}

	public void setHorizonalGap(int horizonalGap) {
		this.horizonalGap = horizonalGap;
	}

	public int getVerticalGap() {
		return verticalGap;
	}

	public void setVerticalGap(int verticalGap) {
		this.verticalGap = verticalGap;
	}

	public void setEmptyImageView() {
		setEmptyImageView(this);
	}
	
	/**
	 * Recurses into nested groups, so an ImageView at any depth, for example inside a row inside
	 * this grid, gets its bitmap cleared.
	 */
	private void setEmptyImageView(ViewGroup root) {
		int count = root.getChildCount();
		for(int  i =0; i < count; ++i) {
			View v = root.getChildAt(i);
			if(v instanceof ViewGroup){
				setEmptyImageView((ViewGroup)v);
			}
			if(v instanceof ImageView) {
				((ImageView) v).setImageBitmap(null);
			}
		}
	}
}
