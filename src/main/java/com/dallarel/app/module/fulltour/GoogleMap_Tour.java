/*
 * Shows a trip's points on a Google map and joins them in order with quarter-ellipse arcs.
 * onCreate reads parallel latitude and longitude arrays in degrees, plus an optional current
 * index, from the intent; test_init converts them to microdegree GeoPoints and tracks their
 * bounding box, then an OverItemT overlay is added and zoomIn() frames the view. 800 ms later that
 * zoom and centre are saved, and the zoom button's handler zoomInxx() steps the map back to them.
 * OverItemT stores the start point last in its item list, draws the arcs before its markers, and
 * each MyOverlayItem supplies a marker built by getMarkerBy().
 */
package com.dallarel.app.module.fulltour;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.dallarel.activity.R;
import com.dallarel.widget.appbar.TornerexAppBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/** 看"全景游"专用地图 */
public class GoogleMap_Tour extends MapActivity {
	MapView mapView = null;
	MapController mMapController = null;
	ArrayList<GeoPoint> mGeoPoints;
	/**
	 * Despite the names, mLeft and mRight hold the smallest and largest latitude, and mTop and
	 * mBottom the smallest and largest longitude, all in microdegrees, as filled by test_init.
	 */
	int mLeft;
	int mTop;
	int mRight;
	int mBottom;
	/**
	 * Centre and zoom saved 800 ms after onCreate; zoomInxx() returns the map to them.
	 */
	GeoPoint helperCenter;
	int helperZoom = 0;
	double[] lats;
	double[] lons;
	Drawable marker;
	/**
	 * Index of the point to focus on, or -1 when the intent carries no "current" extra.
	 */
	int currentIndex;
	int poi_len;
	ImageView ivZoomIn;
	
	private TornerexAppBar appbar_normal;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.googlemap_tour);
		
		poi_len = -1;
		Intent intent = getIntent();
		lats = intent.getDoubleArrayExtra("lats");
		lons = intent.getDoubleArrayExtra("lons");

		currentIndex = intent.getIntExtra("current", -1);
		poi_len = lats.length;
		ivZoomIn = (ImageView)findViewById(R.id.googlemap_iv_zoomin);
		appbar_normal=(TornerexAppBar)findViewById(R.id.appbar_normal);
		if(lats.length==1)
		    appbar_normal.setTitle("位置");
		else
		    appbar_normal.setTitle("行程地图");
		// Bounds start at the opposite extremes so the first point read by test_init replaces all
		// four.
		mBottom = Integer.MIN_VALUE;
		mRight = Integer.MIN_VALUE;
		mTop = Integer.MAX_VALUE;
		mLeft = Integer.MAX_VALUE;
		mapView = (MapView) findViewById(R.id.mapview_google);		
		// Get MapController for this map
		mMapController = mapView.getController();
		mapView.setBuiltInZoomControls(true);
		
		// With no points, the map shows a fixed fallback centre at zoom 4 and gets no overlay or
		// zoom-button handler.
		if (poi_len == 0) {
			// Just set the center of map
			double lat = 31.16903934;
			double lng = 121.42302254;
			
			// GeoPoint takes integer microdegrees, so degrees are multiplied by 1E6 and truncated.
			GeoPoint gp = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
			if (mMapController != null) {
				mMapController.setZoom(4);
				mMapController.animateTo(gp);
			}
		} else {
			mGeoPoints = new ArrayList<GeoPoint>();
			// Must run before zoomIn(), which reads the bounds and mGeoPoints that this call
			// fills.
			test_init(lats,lons);
			marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);
			int d_width = marker.getIntrinsicWidth();
			int d_height = marker.getIntrinsicHeight();
			// Width and height come from the image's own size, e.g. a 48 by 48 image gets bounds
			// 0,0 to 48,48.
			marker.setBounds(0, 0, d_width, d_height);// 需要根据图示的大小，调整合理数值
			
			mapView.getOverlays().add(new OverItemT(marker, this, mGeoPoints));
			
			zoomIn();
			// The delay lets the view set by zoomIn() be read back before it is saved; until then
			// helperZoom stays 0.
			ivZoomIn.postDelayed(new Runnable(){

				@Override
				public void run() {
					helperZoom = mapView.getZoomLevel();
					helperCenter = mapView.getMapCenter();
				}
				
			}, 800);
			
			ivZoomIn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					zoomInxx();
				}
				
			});
			
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics calls in onResume and onPause are made as a pair so each visible period is
		// counted as one session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private void back() {
		finish();
	}

	/**
	 * Recentres on the saved centre, then calls zoomOut or zoomIn one level at a time until the
	 * saved level is reached; e.g. at level 15 with 12 saved, zoomOut runs three times.
	 */
	private void zoomInxx() {
		mMapController.setCenter(helperCenter);
		
		int currentLevel = mapView.getZoomLevel();		
		
		if(currentLevel > helperZoom){
			int p = currentLevel - helperZoom;
			for (int i = 0;i < p;i++) {
				mMapController.zoomOut();
			}
		} else {
			int p = helperZoom - currentLevel;
			for (int i = 0;i < p;i++) {
				mMapController.zoomIn();
			}
		}
	}
	
	private void zoomIn() {
		// 自动放大至适当比例
		GeoPoint center = new GeoPoint((mLeft + mRight) / 2,
				(mTop + mBottom) / 2);		
		mMapController.setCenter(center);
		// A valid current index wins: the map centres on that point at zoom 12, even when several
		// points exist.
		if (currentIndex >= 0 && poi_len > currentIndex) {
			mMapController.setCenter(mGeoPoints.get(currentIndex));
			mMapController.setZoom(12);
		} else if (poi_len == 1) {
			int lat = (int) (lats[0] * 1E6);
			int lon = (int) (lons[0] * 1E6);
			GeoPoint p = new GeoPoint(lat, lon);
			mMapController.setCenter(p);
			mMapController.setZoom(12);
		} else {
			double fitFactor = 1.5;
			// Each span is at least 4000 microdegrees and is widened by 1.5 so points near the
			// edges stay visible; e.g. a 10000 latitude span asks for 15000, while a 2000 span
			// asks for 6000.
			int width = (mRight - mLeft) > 4000 ? (mRight - mLeft) : 4000;
			int i = (mBottom - mTop) > 4000 ? (mBottom - mTop) : 4000;
			mMapController.zoomToSpan((int) (width * fitFactor),  (int) (i * fitFactor));
		}
	}
	
	private void test_init(double[] test_lat,double[] test_lon){
		int len1=test_lat.length;
		int len2=test_lon.length;
		// The loop runs to the longer array, so both arrays must be the same length or indexing
		// past the shorter one throws.
		int len=0;
		if(len1>len2){
			len=len1;
		}
		else{
			len=len2;
		}
		for (int i=0;i<len;i++){
			int lat = (int) (test_lat[i] * 1E6);
			int lon = (int) (test_lon[i] * 1E6);
			GeoPoint p = new GeoPoint(lat, lon);
			if(lat<mLeft)
				mLeft=lat;
			// Longitudes go into mTop and mBottom, and latitudes into mLeft and mRight.
			if(lon<mTop)
				mTop=lon;
			if(lat>mRight)
				mRight=lat;
			if(lon>mBottom)
				mBottom=lon;
			mGeoPoints.add(p);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean ret;
		// Back is consumed here and closes the activity, while other keys go to the default
		// handling.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			back();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		protected  Drawable marker;
		
		Point old = null;

		/**
		 * Builds items from gpList: points 1 to len-1 come first, ids equal to their position
		 * except the last, which gets -1, and point 0 is added at the end with id 0; e.g. three
		 * points give the list [p1, p2, p0].
		 */
		public OverItemT(Drawable marker, Context context, ArrayList<GeoPoint> gpList) {
			super(boundCenterBottom(marker));
			this.marker=marker; 
			
			if (gpList != null) {
				int len = gpList.size();
				if (len > 0) {
					if (len == 1) {
					
					} else if (len > 1) {
						for (int i = 1; i < len; i++) {
							int id;
							if (i == len - 1) {
								id = -1;
							} else {
								id = i;
							}
							mGeoList.add(new MyOverlayItem(gpList.get(i), "P" + (i+1), "point" + (i + 1), id, i));
						}
					}
					mGeoList.add(new MyOverlayItem(gpList.get(0), "P1", "point1",0, 0));
				}
			}
			// populate() must run after mGeoList is complete, since it reads items through size()
			// and createItem().
			populate();
		}

		/**
		 * 一段弧
		 * @param canvas
		 * @param paint
		 * @param p1
		 * @param p2
		 */
		public void drawArc(Canvas canvas, Paint paint, Point p1, Point p2){
			RectF oval = new RectF();//contians x1,y1,x2,y2
			
			// Screen y grows downward, so a product of zero or less means the segment rises from
			// left to right.
			boolean isRising = (p1.x - p2.x) * (p1.y-p2.y) <= 0;
			if(isRising){
				// The oval is twice the segment's width and height, placed so that the two points
				// lie at the ends of one quarter of it; when the points share an x or y it has
				// zero width or height.
				oval.left = p1.x<=p2.x?p1.x:p2.x;
				oval.right = p1.x<=p2.x? (p2.x*2-p1.x) : (p1.x*2-p2.x);
				oval.top = p1.y<=p2.y?p1.y:p2.y;
				oval.bottom = p1.y<=p2.y?(p2.y*2-p1.y):(p1.y*2-p2.y);
			} else {
				oval.left = p1.x<=p2.x? (p1.x*2-p2.x) : (p2.x*2-p1.x);
				oval.right = p1.x<=p2.x? p2.x : p1.x;
				oval.top = p1.y<=p2.y?p1.y:p2.y;
				oval.bottom = p1.y<=p2.y?(p2.y*2-p1.y):(p1.y*2-p2.y);
			}
			
			int startAngle, sweepAngle;
			// Canvas angles run clockwise from three o'clock; e.g. p1=(0,0), p2=(10,20) gives
			// product 200, an oval from x -10 to 10 and y 0 to 40 centred at (0,20), and the 270
			// to 360 sweep runs from (0,0) to (10,20).
			if((p1.x-p2.x)*(p1.y-p2.y) >= 0){
				startAngle = 270;
				sweepAngle = 90;
			} else {//((p1.x-p2.x) < 0 && (p1.y-p2.y)>0) || ((p1.x-p2.x) > 0 && (p1.y-p2.y)<0)
				startAngle = 180;
				sweepAngle = 90;
			}
			
			canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
		}
		
		/**
		 * Draw arcs of routes
		 */
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			Projection projection = mapView.getProjection();
			int len = this.size();
			if (len != 1) {
				if (len > 1) {
					// old is reset on every draw so the previous frame's last point is not joined
					// to this frame's first.
					old = null;
					Paint paintLine = new Paint();
					paintLine.setStyle(Paint.Style.STROKE);
					// ARGB colour with alpha 0x99, so the route is partly see-through.
					paintLine.setColor(0x998584F6);		
					paintLine.setStrokeWidth(3);

					// Walks from the last stored item back to the first, joining each pair; with
					// list [p1, p2, p0] this draws p2 to p1.
					for (int i = len - 2; i >= 0; i--) {
						OverlayItem overLayItem = this.getItem(i);
						Point pt = projection.toPixels(overLayItem.getPoint(),null);
						if (old == null) {
							old = pt;
						} else {
							drawArc(canvas,paintLine, old, pt);
							old = pt;
						}
					}
					OverlayItem overLayItem = this.getItem(len - 1);
					Point pt = projection.toPixels(overLayItem.getPoint(), null);
					OverlayItem overLayItem2 = this.getItem(0);
					Point pt2 = projection.toPixels(overLayItem2.getPoint(), null);
					// The last item holds the start point, so this joins it to item 0, the second
					// point, closing the route from the start.
					drawArc(canvas,paintLine, pt, pt2);
				}
			}
			// Called last so the markers are painted over the arcs.
			super.draw(canvas, mapView, shadow);
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		public int size() {
			return mGeoList.size();
		}

		@Override
		protected boolean onTap(int i) {
			// Focuses the tapped item and returns true, so the tap is consumed.
			setFocus(mGeoList.get(i));
			return true;
		}

		@Override
		public boolean onTap(GeoPoint arg0, MapView arg1) {
			return super.onTap(arg0, arg1);
		}
	}

	class MyOverlayItem extends OverlayItem {
		/**
		 * mId is the id assigned in OverItemT (0 for the start point, -1 for the last), and mIndex
		 * is the point's zero-based position in the intent arrays.
		 */
		int mId;
		int mIndex;

		/**
		 * Leaves mId and mIndex at 0, so getMarkerBy treats such an item as the start point.
		 */
		public MyOverlayItem(GeoPoint point, String title, String snippet) {
			super(point, title, snippet);
		}

		public MyOverlayItem(GeoPoint point, String title, String snippet, int id,int index) {
			super(point, title, snippet);
			mId = id;
			mIndex = index;
		}

		@Override
		public Drawable getMarker(int stateBitset) {
			// Builds a new drawable on every call instead of using the shared marker.
			return getMarkerBy(mId, mIndex);
		}

		

		@Override
		public GeoPoint getPoint() {
			return super.getPoint();
		}

		@Override
		public String getSnippet() {
			return super.getSnippet();
		}

		@Override
		public String getTitle() {
			return super.getTitle();
		}

		@Override
		public void setMarker(Drawable marker) {
			super.setMarker(marker);
		}

		/**
		 * Every branch loads the same drawable and gives it the same bounds, centred horizontally
		 * with its bottom edge on the point, so the image's tip marks the location.
		 */
		public Drawable getMarkerBy(int id, int index_) {
			Drawable marker;
			int index = index_ + 1;
			marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);
			if (currentIndex>=0 && currentIndex == id) {
				marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

				int d_width = marker.getIntrinsicWidth();
				int d_height =marker.getIntrinsicHeight();
				marker.setBounds(-d_width/2, -d_height, d_width/2, 0);
			} else if (id == 0) {
				marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);
				int d_width = marker.getIntrinsicWidth();
				int d_height =marker.getIntrinsicHeight();
				marker.setBounds(-d_width/2, -d_height, d_width/2, 0);
			} else if (id == -1) {
				switch (index) {
				case 2:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				case 3:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				case 4:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				case 5:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				case 6:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				case 7:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				case 8:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				case 9:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				default:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				}
				int d_width = marker.getIntrinsicWidth();
				int d_height =marker.getIntrinsicHeight();
				marker.setBounds(-d_width/2, -d_height, d_width/2, 0);
			} else {
				switch (index) {
				case 2:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				case 3:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				case 4:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				case 5:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				case 6:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				case 7:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				case 8:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;					
				case 9:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				default:
					marker = getResources().getDrawable(R.drawable.icon_map_location_blue_48);

					break;
				}
				int d_width = marker.getIntrinsicWidth();
				int d_height =marker.getIntrinsicHeight();
				marker.setBounds(-d_width/2, -d_height, d_width/2, 0);					
			}
			return marker;
		}
		
	}

}
