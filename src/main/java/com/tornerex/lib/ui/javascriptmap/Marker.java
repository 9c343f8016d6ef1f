/*
 * Data holder for one map marker; toJSON serializes it with GsonUtil into the literal that
 * JavascriptMap.addMarker splices into page script, and fromJSON reverses that.
 */
package com.tornerex.lib.ui.javascriptmap;

import com.tornerex.lib.util.GsonUtil;

	public 
	    class Marker {
	        private String tag;

	        public String title;
	        public String icon;
	        public double lat;
	        public double lng;
	        private boolean onFlag;

	        /**
	         * Longitude comes before latitude here, the reverse of JavascriptMap's lat, lng order;
	         * swapping them misplaces the marker.
	         */
	        public Marker(double lng, double lat, String title) {
	            this.lng = lng;
	            this.lat = lat;
	            this.title = title;
	        }

	        public Marker(double lng, double lat, String title, String icon) {
	            this(lng, lat, title);
	            this.icon = icon;
	        }


	        public String toJSON() {
	            return GsonUtil.toGson(this);
	        }

	        public static Marker fromJSON(String jsonStr) {
	            return GsonUtil.fromGson(jsonStr, Marker.class);
	        }

	        public String getTag() {
	            return tag;
	        }

	        public void setTag(String tag) {
	            this.tag = tag;
	        }

	        public boolean isOn() {
	            return onFlag;
	        }

	        public void setOn(boolean onFlag) {
	            this.onFlag = onFlag;
	        }
	    }
