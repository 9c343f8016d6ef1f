/*
 * Shows a list of GeoPoints as tappable markers on a Google map and frames the camera around them.
 * initMapView wraps mPoints in one OverItemT overlay, then configureMapView picks the centre and
 * zoom from the point count, reading the bounding box that subclasses must fill in before the
 * call. Taps on a marker or on empty map pass from the overlay to the overridable onTap and
 * handleTapOut hooks, which return false here. Each item draws its own marker through getMarkerBy.
 */
package com.dallarel.app.module.discovery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.dallarel.activity.R;
import com.dallarel.app.module.BaseGoogleMapActivity;
import com.dallarel.util.device.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

public class DiscoverGmapBaseActivity extends BaseGoogleMapActivity {

	/**
	 * Must be non-null before initMapView runs. Its order sets the index passed to onTap(int) and
	 * the titles P1, P2, and so on.
	 */
	protected ArrayList< GeoPoint > mPoints;

	/**
	 * Bounding box in GeoPoint microdegree units, read only when there are two or more points.
	 * mLeft and mRight go into the first GeoPoint coordinate and the first zoomToSpan span; mTop
	 * and mBottom go into the second.
	 */
	protected int mLeft;
	protected int mTop;
	protected int mRight;
	protected int mBottom;

	/**
	 * The zoom argument only matters when there is exactly one point. Returns the inherited
	 * mapView after adding the overlay.
	 */
	protected View initMapView( final int zoom ) {

		mapView.setClickable( true );
		Drawable marker = getResources().getDrawable( R.drawable.marker_g_orange );
		int d_width = marker.getIntrinsicWidth();
		int d_height = marker.getIntrinsicHeight();
		// Bounds start at the origin. boundCenterBottom in OverItemT then shifts them so that the
		// bottom centre sits on the point.
		marker.setBounds( 0, 0, d_width, d_height );
		mapView.getOverlays().add( new OverItemT( marker, this, mPoints ) );

		configureMapView( zoom, mPoints.size() );

		return mapView;
	}

	protected void configureMapView( final int zoom, int size ) {
		final MapController mMapController = mapView.getController();
		// Zero points falls back to the fixed point named shanghai at zoom 5, ignoring the zoom
		// argument.
		if ( size == 0 ) {
			GeoPoint shanghai = new GeoPoint( 31220000, 121480000 );
			mMapController.setCenter( shanghai );
			mMapController.setZoom( 5 );
		}
		else if ( size == 1 ) {
			mMapController.setCenter( mPoints.get( 0 ) );
			mMapController.setZoom( zoom );
		}
		else {
			// A factor of 1 leaves the spans unchanged; a value such as 1.2 would pad the fitted
			// area by 20%.
			double fitFactor = 1f;
			int width = mRight - mLeft;
			int height = mBottom - mTop;
			// The centre is the integer midpoint of each pair, e.g. 30000000 and 32000000 give
			// 31000000.
			mMapController.setCenter( new GeoPoint( ( mLeft + mRight ) / 2, ( mTop + mBottom ) / 2 ) );
			// span crosses the antimeridian: use the shorter way around
			if ( width > 180000000d ) {
				width = (int)( 360000000d - width );
				mMapController.setCenter( new GeoPoint( -( mLeft + mRight ) / 2, ( mTop + mBottom ) / 2 ) );
			}
			mMapController.zoomToSpan( (int)( width * fitFactor ), (int)( height * fitFactor ) );

			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, such as the UI thread. The 500 ms delay lets the zoomToSpan result
			// settle before the level is read. After that, on screens wider than 1000 px, levels
			// below 3 are raised one zoomIn at a time, e.g. level 1 gets two calls.
			new Handler().postDelayed( new Runnable() {

				@Override
				public void run() {
					int level = mapView.getZoomLevel();
					if ( level < 3 && DeviceConfig.getScreenWidth() > 1000 ) {
						for ( int i = level; i < 3; i++ ) {
							mMapController.zoomIn();
						}
					}
				}
			}, 500l );

		}

	}

	/**
	 * Copies the points into items once, in the constructor, so later changes to mPoints are not
	 * shown.
	 */
	class OverItemT extends ItemizedOverlay< OverlayItem > {

		private List< OverlayItem > mGeoList = new ArrayList< OverlayItem >();

		public OverItemT( Drawable marker, Context context, ArrayList< GeoPoint > list ) {
			super( boundCenterBottom( marker ) );

			for ( int i = 0; i < list.size(); i++ ) {
				mGeoList.add( new MyOverlayItem( list.get( i ), "P" + ( i + 1 ), "point" + ( i + 1 ) ) );
			}
			// populate must come after mGeoList is filled, because ItemizedOverlay reads size()
			// and createItem() at that point; without it, no items are drawn or tapped.
			populate();
		}

		@Override
		public void draw( Canvas canvas, MapView mapView, boolean shadow ) {
			super.draw( canvas, mapView, shadow );
		}

		@Override
		protected OverlayItem createItem( int i ) {
			return mGeoList.get( i );
		}

		@Override
		public int size() {
			return mGeoList.size();
		}

		@Override
		protected boolean onTap( int i ) {
			setFocus( mGeoList.get( i ) );
			return DiscoverGmapBaseActivity.this.onTap( i );
		}

		@Override
		public boolean onTap( GeoPoint p, MapView mapView ) {
			// When the superclass reports the tap as unhandled, it goes to handleTapOut and is
			// consumed. Otherwise the activity's point hook decides the result.
			if ( !super.onTap( p, mapView ) ) {
				handleTapOut( p, mapView );
				return true;
			}
			return DiscoverGmapBaseActivity.this.onTap( p, mapView );
		}

	}

	/**
	 * Default hooks do nothing and return false; subclasses override them.
	 */
	protected boolean onTap( int i ) { return false; };

	public boolean handleTapOut( GeoPoint p, MapView mapView ) { return false; }

	public boolean onTap( GeoPoint p, MapView mapView ) { return false; }

	class MyOverlayItem extends OverlayItem {

		public MyOverlayItem( GeoPoint geoPoint, String string, String string2 ) {
			super( geoPoint, string, string2 );
		}

		/**
		 * Every item returns the same drawable whatever the state bits, so focus does not change
		 * the look.
		 */
		@Override
		public Drawable getMarker( int stateBitset ) {
			return getMarkerBy();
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
		public void setMarker( Drawable marker ) {
			super.setMarker( marker );
		}

		/**
		 * Builds a new drawable on each call. The bounds put its bottom centre on the point, e.g.
		 * a 48x48 image gets (-24, -48, 24, 0).
		 */
		public Drawable getMarkerBy() {
			Drawable marker = getResources().getDrawable( R.drawable.icon_map_location_blue_48 );
			int d_width = marker.getIntrinsicWidth();
			int d_height = marker.getIntrinsicHeight();
			marker.setBounds( -d_width / 2, -d_height, d_width / 2, 0 );

			return marker;
		}
	}

}
