/*
 * Builds static-map image URLs for several map services from arrays of points, and stores and
 * reloads the last known location through the default shared preferences. The Google builders work
 * to a budget of 1874 characters for the URL. getStaticMapFromGoogle2 and
 * getStaticMapFromGoogleForTeamTour first try every point, then resample the middle points while
 * keeping the first and last, rebuilding until the URL fits; getUserMap instead widens a fixed
 * stride. saveHistoryLocation writes four preference keys that getHistoryLocation reads back into
 * the static history field, so history only reflects a save after a later load. Two inner classes
 * average a group of points and compute a bounding rectangle.
 */
package com.dallarel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dallarel.data.MapCoord;
import com.dallarel.data.ProfileData;
import com.dallarel.data.map.MapLocationData;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.ArrayList;

/**
 * The Class MapHelper.
 */
public class MapHelper {

    /** The Constant PRE_CN. */
    private static final String PRE_CN = "http://ditu.google.cn/maps/api/staticmap";

    /** The Constant PRE_COM. */
    private static final String PRE_COM = "http://maps.googleapis.com/maps/api/staticmap";

    /** The Constant DEFAULT_URL. */
    private static final String DEFAULT_URL = "http://maps.googleapis.com/maps/api/staticmap?" +
            "center=china&zoom=2&size=800x400&maptype=roadmap&sensor=false&language=zh_CN";

    // 最后一次定位的位置信息
    /** The history. */
    public static MapLocationData history;

    /**
     * Instance of Group_Coords.
     */
    class Group_Coords {
        /**
         * Mean of the points in coords, kept up to date by addCoord. It stays null until the first
         * point is added, and removeCoord leaves it unchanged.
         */
        MapCoord centerCoord;
        ArrayList<MapCoord> coords = new ArrayList<MapCoord>();
        /**
         * Bounds tested by acceptACoord. It must be non-null with both corners set before
         * acceptACoord is called.
         */
        Rect_Coords rect;

        /**
         * Updates the centre as a running mean rather than re-summing the list. The old count is
         * read before the add, so it weights the previous centre. Example: a centre of (2,4) over
         * one point plus a new point (4,8) gives ((2*1+4)/2, (4*1+8)/2) = (3,6).
         */
        public void addCoord(MapCoord coord) {
            int size = getGroupSize();

            coords.add(coord);

            // The first point is copied, so later in-place updates to centerCoord.x and y do not
            // alter the point held in coords.
            if (size == 0) {
                centerCoord = new MapCoord(coord.x, coord.y, coord.timestamp);
            } else if (size > 0) {
                centerCoord.x = (centerCoord.x * (size) + coord.x) / (size + 1);
                centerCoord.y = (centerCoord.y * (size) + coord.y) / (size + 1);
            }
        }

        /**
         * Returns 0 only when the point lies strictly inside rect on both axes. A point on an edge
         * or corner returns 1, like one outside. upLeft must hold the smaller x and y, as setRect
         * arranges.
         */
        public int acceptACoord(MapCoord coord) {
            if (coord.x > rect.upLeft.x && coord.x < rect.bottomRight.x) {
                if (coord.y > rect.upLeft.y && coord.y < rect.bottomRight.y) {
                    return 0;
                }
            }
            return 1;
        }

        /**
         * A non-static inner class, so each group needs an enclosing MapHelper instance, and it
         * keeps the rectangle it is given by reference.
         */
        public Group_Coords(Rect_Coords r) {
            rect = r;
        }

        /**
         * Number of stored points; 0 for a fresh group, which is how addCoord and calCenterCoord
         * detect the empty case.
         */
        public int getGroupSize() {
            return coords == null ? 0 : coords.size();
        }

        /**
         * Recomputes the centre from scratch as the plain average of all stored points, for
         * example after removeCoord. With no points the previous centre is kept.
         */
        public void calCenterCoord() {
            int size = getGroupSize();
            if (size > 0) {
                // tmp only accumulates the coordinate sums, which are divided by the count below.
                MapCoord tmp = new MapCoord();
                tmp.x = 0;
                tmp.y = 0;

                for (int i = 0; i < size; i++) {
                    tmp.x += coords.get(i).x;
                    tmp.y += coords.get(i).y;
                }
                // A fresh MapCoord replaces the centre, so any reference held to the old centre
                // keeps its old values and no point timestamp is copied.
                centerCoord = new MapCoord();
                centerCoord.x = tmp.x / size;
                centerCoord.y = tmp.y / size;
            }
        }

        /**
         * Removes only the first stored point whose x and y both equal the given point's. Returns
         * 0 when a point was removed and 1 when none matched or the group is empty.
         */
        public int removeCoord(MapCoord coord) {
            int size = getGroupSize();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    MapCoord m = coords.get(i);
                    // Matching compares coordinates only, so a point with the same position but a
                    // different timestamp still matches.
                    if (m.x == coord.x && m.y == coord.y) {
                        /** found */
                        coords.remove(i);
                        return 0;
                    }
                }
                return 1;
            }
            return 1;
        }
    }

    /**
     * Instance of Rect_Coords.
     */
    class Rect_Coords {
        /**
         * After setRect, upLeft holds the minimum x and y and bottomRight the maximum x and y of
         * the input points.
         */
        public MapCoord upLeft;
        public MapCoord bottomRight;

        public Rect_Coords(MapCoord ul, MapCoord br) {
            upLeft = ul;
            bottomRight = br;
        }

        /**
         * Leaves both corners null until setRect or direct assignment fills them.
         */
        public Rect_Coords() {
        }

        /**
         * Computes the bounding box of the points. Example: (3,5), (1,7), (2,4) give upLeft (1,4)
         * and bottomRight (3,7). A null or empty array leaves the corners as they were.
         */
        public void setRect(MapCoord[] coords) {
            if (null != coords) {
                int len = coords.length;
                if (len > 0) {
                    // Both corners start as separate copies of the first point, so widening them
                    // in the loop never changes the caller's array entries.
                    if (len == 1) {
                        upLeft = new MapCoord(coords[0].x, coords[0].y, coords[0].timestamp);
                        bottomRight = new MapCoord(coords[0].x, coords[0].y, coords[0].timestamp);
                    } else {
                        upLeft = new MapCoord(coords[0].x, coords[0].y, coords[0].timestamp);
                        bottomRight = new MapCoord(coords[0].x, coords[0].y, coords[0].timestamp);
                    }
                    // Starts at index 1 because the first point already seeded both corners; each
                    // axis is widened independently.
                    for (int i = 1; i < len; i++) {
                        if (coords[i].x < upLeft.x)
                            upLeft.x = coords[i].x;
                        if (coords[i].x > bottomRight.x)
                            bottomRight.x = coords[i].x;

                        if (coords[i].y < upLeft.y)
                            upLeft.y = coords[i].y;
                        if (coords[i].y > bottomRight.y)
                            bottomRight.y = coords[i].y;
                    }
                }
            }
        }
    }

    /**
     * Save history location.
     * 
     * @param c
     *            the c
     * @param lat
     *            the lat
     * @param lng
     *            the lng
     * @param poi
     *            the poi
     * @param date
     *            the date
     */
    public static void saveHistoryLocation(Context c, String lat, String lng, String date,
            String poi) {
        // 如果任一坐标为空，则不进行更新
        if (lat == null || lat.trim().equals(""))
            return;
        // A blank latitude or longitude returns before anything is written, so the stored location
        // is never half-updated.
        if (lng == null || lng.trim().equals(""))
            return;
        // The keys below must match the ones getHistoryLocation reads.
        SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putString("history_lat", String.valueOf(lat));
        editor.putString("history_lng", String.valueOf(lng));
        // date and poi are not checked; when they are null, String.valueOf stores the
        // four-character text "null" rather than removing the key.
        editor.putString("history_date", String.valueOf(date));
        editor.putString("history_poi", String.valueOf(poi));
        // commit writes synchronously before returning; its success flag is ignored.
        editor.commit();
    }

    /**
     * Loads the history location into {@link #history}.
     * 
     * @param c
     *            the c
     */
    public static void getHistoryLocation(Context c) {
        // Replaces history on every call, even when nothing was ever saved; in that case all four
        // fields are null.
        try {
            SharedPreferences sharedata = PreferenceManager.getDefaultSharedPreferences(c);
            history = new MapLocationData();
            // A missing key yields null, so callers must handle a history whose fields are null.
            String lat = sharedata.getString("history_lat", null);
            String lng = sharedata.getString("history_lng", null);
            String date = sharedata.getString("history_date", null);
            String poi = sharedata.getString("history_poi", null);
            history.date = date;
            history.lng = lng;
            history.lat = lat;
            history.poi = poi;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading leaves history null instead of holding partly read data.
            history = null;
        }
    }

    /**
     * Gets the pre for google map.
     * 
     * @return the pre for google map
     */
    private static String getPreForGoogleMap() {
        // All Google builders here take their base from this method, except
        // getStaticMapFromGoogle, which writes its own host.
        return MapHelper.PRE_CN;
    }

    /**
     * 按照Google静态地图的URL长度限制构造多点Google静态地图的URL 最多10个点，如果不够适当采样（不够10个点返回所有点）
     * 
     * @param coords
     *            点MapCoord数组
     * @param width1
     *            图片宽度
     * @param height1
     *            图片高度
     * @param max
     *            未使用。 每次地图上最多显示的点个数
     * @param isSmall
     *            the is small
     * @return 该URL
     */
    public static String getStaticMapFromGoogle2(MapCoord[] coords, int width1, int height1,
            int max, boolean isSmall) {

        // The sentinels lie outside any valid latitude or longitude, so the first point replaces
        // each of them.
        double minLat = 10000;
        double maxLat = -10000;

        double minLng = 10000;
        double maxLng = -10000;
        String icon;
        // isSmall only picks which pin image every marker uses.
        if (isSmall) {
            icon = "&markers=icon:http://img.travelapp.example/demo27/img/f640/common/icon_map_pin_small.png";
        } else {
            icon = "&markers=icon:http://img.travelapp.example/demo27/img/f640/common/icon_map_pin.png";
        }
        // The requested size is enlarged by 1.2 and truncated, for example 300x200 becomes
        // 360x240.
        int width = (int) (width1 * 1.2f);
        int height = (int) (height1 * 1.2f);
        String s;
        if (coords == null || coords.length == 0) {
            s = MapHelper.DEFAULT_URL;
        } else {
            StringBuilder res = new StringBuilder();
            int len = coords.length;
            String i_label;

            int dpi = DeviceConfig.getDeviceDp();
            // Integer density bucket: 320 gives 2, 480 gives 3 and is capped to 2, 240 gives 1,
            // and below 160 gives 0, which is sent as is.
            int scale = (dpi / 160);
            if (scale > 2) {
                scale = 2;
            }
            // At scale 2 the size is halved, so 360x240 is requested as 180x120 and the service
            // doubles it back in pixels.
            if (scale == 2) {
                width /= 2;
                height /= 2;
            }

            String post = null;
            // start of google static map
            String pre = getPreForGoogleMap() + "?size=" + width + "x" + height;
            StringBuilder markers = new StringBuilder();
            // The path starts with only the line weight; points are appended as "|x,y".
            StringBuilder path = new StringBuilder("&path=weight:4");

            post = "&scale=" + scale + "&language=zh_CN&sensor=false";

            boolean flag = true; // 为了填补URL长度上限的缺陷，用循环迭代方式构造URL

            int left_number;
            // left_number为采样后保留的点数

            int google_maps_map_url_limitation = 1874;

            // Length of the fixed parts, used to estimate the growing URL before it is assembled.
            int existed_map_len = pre.length() + post.length();

            // With fewer than 10 points every point becomes a marker and a path vertex, unless the
            // running length reaches the limit first.
            if (len < 10) { // 10以内直接画点

                for (int i = 0; i < len; i++) {
                    if (coords[i].x < minLat) {
                        minLat = coords[i].x;
                    }
                    if (coords[i].x > maxLat) {
                        maxLat = coords[i].x;
                    }
                    if (coords[i].y < minLng) {
                        minLng = coords[i].y;
                    }
                    if (coords[i].y > maxLng) {
                        maxLng = coords[i].y;
                    }
                    i_label = "" + (i + 1);
                    // All three branches append the same icon marker; only the order follows the
                    // input.
                    if (i == 0) {
                        markers.append(icon).append("|").append(coords[i].x).append(",").append(
                                coords[i].y);
                    } else if (i == (len - 1)) {
                        markers.append(icon).append("|").append(coords[i].x).append(",").append(
                                coords[i].y);

                    } else {
                        markers.append(icon).append("|").append(coords[i].x).append(",").append(
                                coords[i].y);
                    }

                    path.append("|").append(coords[i].x).append(",").append(coords[i].y);

                    // Stops adding points once the estimated length reaches 1874, so the URL
                    // assembled below may hold only a prefix of the points.
                    if (path.length() + existed_map_len + markers.length() >= google_maps_map_url_limitation) {
                        break;
                    }

                }
                res.append(pre).append(markers).append(path).append(post);

                int res_len = res.length();
                // A URL within the limit is returned at once, skipping the sampling loop.
                if (res_len <= google_maps_map_url_limitation) {
                    return res.toString();
                } else {

                    // Estimated characters per point: the icon marker plus about 62 for
                    // coordinates and the path entry.
                    int each_len = icon.length() + 62;
                    // Example: with each_len 142 and res_len 2200, (2200-2048)/142+1 = 2, so
                    // left_number becomes len-2.
                    int remove_number = ((res_len - 2048) / each_len) + 1; // 还需要删除的点数,对应res_len==2048的情况

                    left_number = len - remove_number;
                }

            } else {
                // Ten or more points go straight to sampling with a target of 10 kept points.
                left_number = 10;
            }

            StringBuilder res1 = new StringBuilder();
            int t_len = 0;
            // Each pass rebuilds the markers and path from scratch with the current left_number
            // and stops at the first URL shorter than the limit.
            while (flag) {

                // The first and last points are always kept, so the middle points are spread over
                // left_number-2 slots.
                float f_step = ((float) len) / ((float) (left_number - 2));
                int step = (int) Math.floor(f_step); // step标识每隔step取一点
                int step_final = step;
                // step_p is the fractional part of the stride. Its running sum lifts step by one
                // once it passes 1, so the stride averages out near f_step.
                float step_p = f_step - step;
                float step_p_sum = 0;
                StringBuilder markers1 = new StringBuilder("");
                StringBuilder path1 = new StringBuilder("&path=weight:4");
                post = "&scale=" + scale + "&language=zh_CN&sensor=false";
                // cnt_step starts equal to step, so the first middle point (index 1) is always
                // taken.
                int cnt_step = step; // 为了解决step中的非无理数的取值的间隔产生的问题
                int cnt_left = 0;

                // The coordinate bounds are updated again on every pass, but with the same points,
                // so they do not change after the first pass.
                for (int i = 0; i < len; i++) {

                    if (coords[i].x < minLat) {
                        minLat = coords[i].x;
                    }
                    if (coords[i].x > maxLat) {
                        maxLat = coords[i].x;
                    }
                    if (coords[i].y < minLng) {
                        minLng = coords[i].y;
                    }
                    if (coords[i].y > maxLng) {
                        maxLng = coords[i].y;
                    }

                    i_label = "" + (i + 1);
                    // The first and last points bypass the sampling counters and always become a
                    // marker and a path vertex.
                    if (i == 0) {
                        markers1.append(icon).append("|").append(coords[i].x).append(",").append(
                                coords[i].y);
                        path1.append("|").append(coords[i].x).append(",").append(coords[i].y);
                    } else if (i == (len - 1)) {
                        markers1.append(icon).append("|").append(coords[i].x).append(",").append(
                                coords[i].y);
                        path1.append("|").append(coords[i].x).append(",").append(coords[i].y);
                    } else {
                        // Example: 30 points with left_number 10 give f_step 3.75, step 3 and
                        // step_p 0.75. The sum passes 1 before each count reaches 3, lifting step
                        // to 4, so the middle points taken are 1, 5, 9, 13, 17, 21 and 25, which
                        // gives 9 markers in all.
                        step_p_sum += step_p;
                        if (step_p_sum > 1 && step == step_final) {

                            step++;
                        }
                        // Taking a point resets step, the fractional sum and the count. cnt_left
                        // caps the taken middle points at left_number.
                        if (cnt_step == step && cnt_left < left_number) {
                            step = step_final;
                            step_p_sum = 0;
                            cnt_step = 1; // 从第一个点开始计数
                            cnt_left++;
                            markers1.append(icon).append("|").append(coords[i].x).append(",")
                                    .append(coords[i].y);
                            path1.append("|").append(coords[i].x).append(",").append(coords[i].y);
                        } else {
                            cnt_step++;
                        }
                    }
                }

                res1 = new StringBuilder();
                res1.append(pre).append(markers1).append(path1).append(post);
                t_len = res1.length();
                // Still too long: one fewer point is kept, which widens the stride for the next
                // pass.
                if (t_len >= google_maps_map_url_limitation) {
                    left_number--;
                } else {
                    flag = false;
                }
            }

            // Logs the final URL before returning it.
            Dbg.log(Dbg.SCOPE.TEST, "map = " + res1);
            s = res1.toString();
        }
        return s;
    }

    /**
     * 依据Spherical Mercator计算在给定的屏幕大小下适合放下所有的点的Google地图最高的放大级别Zoom.
     * 
     * @param minLat
     *            最左下角纬度
     * @param minLng
     *            最左下角经度
     * @param maxLat
     *            最右上角纬度
     * @param maxLnt
     *            最右上角经度
     * @param width
     *            图片宽
     * @param height
     *            图片高
     * @return zoom级别
     */
    private static int getZoomLevel(double minLat, double minLng, double maxLat, double maxLnt,
            int width, int height) {

        // 256 is the pixel width of the whole world at zoom 0, the reference for both axes.
        final double RADIUS = 256.0d;

        int latZoomLevel;
        // 特殊处理点都是一致的情况，span=0
        if (minLat == maxLat) {
            // Points on one latitude have no span to fit, so that axis gets the closest zoom
            // allowed here, 17.
            latZoomLevel = 17;
        } else {
            // Converts both latitudes to projected values, so their difference over pi is the
            // fraction of the projected height that the points cover.
            double lat_span_fraction = (lat2rad(maxLat) - lat2rad(minLat)) / Math.PI;
            // Vertical fit uses the image height, horizontal fit the image width.
            latZoomLevel = zoom(height, RADIUS, lat_span_fraction);
        }

        int lngZoomLevel;
        // Points on one longitude likewise get 17 for that axis.
        if (minLng == maxLnt) {
            lngZoomLevel = 17;
        } else {
            double lng_span = maxLnt - minLng;
            // A negative span means the range crosses the 180° line. Example: minLng 170 and
            // maxLng -170 give -340+360 = 20 degrees, a fraction of 20/360.
            if (lng_span < 0)
                lng_span += 360d;
            double lng_span_fraction = lng_span / 360d;
            lngZoomLevel = zoom(width, RADIUS, lng_span_fraction);
        }

        // 取lat,lng，zoom较小的那个
        int zoomLevel = Math.min(latZoomLevel, lngZoomLevel);

        // The result never exceeds 17, whatever the spans give.
        if (zoomLevel > 17) {
            zoomLevel = 17;
        }

        return zoomLevel;
    }

    /**
     * Lat2rad.
     * 
     * @param lat
     *            the lat
     * @return the double
     */
    private static double lat2rad(double lat) {
        // Takes the sine of the latitude and forms half the log of (1+s)/(1-s), clamped to the
        // range -pi to pi and then halved. Latitude 0 gives 0, and latitudes near ±90 hit the
        // clamp instead of growing without bound.
        double lat2rad = Math.sin(Math.toRadians(lat));
        return Math.max(Math.min(Math.log((1.0 + lat2rad) / (1.0 - lat2rad)) / 2, Math.PI),
                -Math.PI) / 2d;
    }

    /**
     * Zoom.
     * 
     * @param length
     *            the length
     * @param worldLength
     *            the world length
     * @param lonLatFraction
     *            the lon lat fraction
     * @return the int
     */
    private static int zoom(double length, double worldLength, double lonLatFraction) {
        // Returns log2(length/worldLength) divided by the fraction, truncated toward zero.
        // Example: length 512 and fraction 0.5 give log2(2)/0.5 = 2.
        return (int) (Math.log(length / worldLength) / lonLatFraction / Math.log(2));
    }

    /**
     * Gets the static map from google2.
     * 
     * @param coords
     *            the coords
     * @param width1
     *            the width
     * @param height1
     *            the height
     * @param max
     *            the max
     * @return the static map from google2
     */
    public static String getStaticMapFromGoogle2(MapCoord[] coords, int width1, int height1, int max) {
        // Uses the full-size pin icon.
        return getStaticMapFromGoogle2(coords, width1, height1, max, false);

    }

    /**
     * A single pin at the given latitude and longitude. The size is used as given, with no 1.2
     * enlargement and no scale parameter.
     */
    public static String getStaticMapFromGoogle2ForSinglePoint(double lat, double lng, int width,
            int height, int max) {

        StringBuilder res = new StringBuilder();
        // （1）start of google static map
        String pre = getPreForGoogleMap() + "?size=" + width + "x" + height;

        StringBuilder markers = new StringBuilder();
        // The path carries only its weight and no vertices, so no line is drawn.
        StringBuilder path = new StringBuilder("&path=weight:4");
        String post = "&language=zh_CN&sensor=false";
        markers.append("&markers=icon:http://img.travelapp.example/demo27/img/f640/common/icon_map_pin.png")
                .append("|").append(lat).append(",").append(lng);
        res.append(pre).append(markers).append(path).append(post);
        return res.toString();

    }

    /**
     * Instead of a marker, the map is centred on the point at a fixed zoom of 13 as a road map;
     * the size is used unchanged.
     */
    public static String getStaticMapFromGoogle2ForSinglePointWithoutPin(double lat, double lng,
            int width, int height, int max) {
        StringBuilder res = new StringBuilder();
        // （1）start of google static map
        String pre = getPreForGoogleMap() + "?size=" + width + "x" + height;

        String post = "&language=zh_CN&sensor=false";

        StringBuilder center = new StringBuilder();
        final String _CENTER = "&center=";
        final String maptype = "&maptype=roadmap";
        center.append(_CENTER).append(lat).append(",").append(lng);
        final String zoom = "&zoom=13";
        res.append(pre).append(center).append(maptype).append(zoom).append(post);
        return res.toString();
    }

    /**
     * 队游专用。按照Google静态地图的URL长度限制构造多点Google静态地图的URL，点过多时适当采样（不够50个点且URL不超长时返回所有点）
     * 
     * @param coords
     *            点MapCoord数组
     * @param width
     *            图片宽度
     * @param height
     *            图片高度
     * @param max
     *            未使用。 每次地图上最大显示的点数
     * @return 该URL
     */
    public static String getStaticMapFromGoogleForTeamTour(MapCoord[] coords, int width,
            int height, int max) {

        // Draws numbered markers only, with no path. The first point is green, the last blue, and
        // the middle points unlabelled by colour.
        String s;
        // A null or empty array yields the default world map URL.
        if (coords == null || coords.length == 0) {
            s = MapHelper.DEFAULT_URL;
        } else {

            int len = coords.length;
            StringBuilder res = new StringBuilder();
            String i_label;

            String post = null;
            // （1）start of google static map
            String pre = getPreForGoogleMap() + "?size=" + width + "x" + height;
            StringBuilder markers = new StringBuilder();

            post = "&language=zh_CN&sensor=false";

            boolean flag = true; // 为了填补URL长度上限的缺陷，用循环迭代方式构造URL
            int left_number;
            // left_number为采样后保留的点数
            int google_maps_map_url_limitation = 1874;
            // Estimated length of one labelled marker, used to guess how many points to drop.
            final int each_len = 40;

            // Fewer than 50 points are all drawn when the URL stays within the limit; otherwise
            // sampling starts from an estimate.
            if (len < 50) { // 50以内直接画点
                for (int i = 0; i < len; i++) {
                    i_label = "" + (i + 1);
                    if (i == 0) {
                        markers.append("&markers=color:green|label:").append(i_label).append("|")
                                .append(coords[i].x).append(",").append(coords[i].y);
                    } else if (i == (len - 1)) {
                        markers.append("&markers=color:blue|label:").append(i_label).append("|")
                                .append(coords[i].x).append(",").append(coords[i].y);
                    } else {
                        markers.append("&markers=label:").append(i_label).append("|").append(
                                coords[i].x).append(",").append(coords[i].y);
                    }
                }
                res.append(pre).append(markers).append(post);
                int res_len = res.length();
                // Returns the full URL when it fits, before any sampling.
                if (res_len <= google_maps_map_url_limitation) {
                    Dbg.log(Dbg.SCOPE.TEST, "map = " + res);
                    return res.toString();
                } else {
                    // The estimate is only a starting point; the loop below lowers left_number
                    // until the URL actually fits.
                    int remove_number = ((res_len - 2048) / each_len) + 1; // 还需要删除的点数,对应res_len==2048的情况
                    left_number = len - remove_number;
                }
            } else {
                // Fifty or more points start sampling from 42 kept points.
                left_number = 42;
            }

            int t_len = 0;
            // The same stride and fractional-carry sampling as getStaticMapFromGoogle2, without
            // path vertices.
            while (flag) {

                float f_step = ((float) len) / ((float) (left_number - 2));
                int step = (int) Math.floor(f_step); // step标识每隔step取一点
                int step_final = step;
                float step_p = f_step - step;
                float step_p_sum = 0;
                StringBuilder markers1 = new StringBuilder();
                post = "&language=zh_CN&sensor=false";
                int cnt_step = step; // 为了解决step中的非无理数的取值的间隔产生的问题
                int cnt_left = 0;

                for (int i = 0; i < len; i++) {

                    // Labels use the original index plus one, so sampled markers keep their
                    // position numbers, for example 1, 2, 6, 10 and so on.
                    i_label = "" + (i + 1);
                    if (i == 0) {
                        markers1.append("&markers=color:green|label:").append(i_label)
                                .append("|").append(coords[i].x).append(",").append(coords[i].y);
                    } else if (i == (len - 1)) {
                        markers1.append("&markers=color:blue|label:").append(i_label).append("|")
                                .append(coords[i].x).append(",").append(coords[i].y);
                    } else {
                        step_p_sum += step_p;
                        if (step_p_sum > 1 && step == step_final) {
                            step++;
                        }
                        if (cnt_step == step && cnt_left < left_number) {
                            step = step_final;
                            step_p_sum = 0;
                            cnt_step = 1; // 从第一个点开始计数
                            cnt_left++;
                            markers1.append("&markers=label:").append(i_label).append("|").append(
                                    coords[i].x).append(",").append(coords[i].y);
                        } else {
                            cnt_step++;
                        }
                    }
                }
                res = new StringBuilder();
                res.append(pre).append(markers1).append(post);
                t_len = res.length();
                // Each pass that stays too long keeps one fewer middle point.
                if (t_len >= google_maps_map_url_limitation) {
                    left_number--;
                } else {
                    flag = false;
                }
            }
            Dbg.log(Dbg.SCOPE.TEST, "map = " + res);
            s = res.toString();
        }

        return s;
    }

    /**
     * 按照Google静态地图的URL长度限制构造多点Google静态地图的URL，URL过长时适当采样
     * 
     * @param coords
     *            点MapCoord数组
     * @param width
     *            图片宽度
     * @param height
     *            图片高度
     * @param max
     *            未使用
     * @return 该URL
     */
    public static String getStaticMapFromGoogle(MapCoord[] coords, int width, int height, int max) {

        // Unlike the other Google builders, this one uses plain string concatenation and its own
        // host, with numbered markers plus a path.
        String res;
        if (coords == null || coords.length == 0) {
            res = MapHelper.DEFAULT_URL;
        } else {
            Dbg.log(Dbg.SCOPE.TEST, "getStaticMapFromGoogle");
            int len = coords.length;
            Dbg.log(Dbg.SCOPE.TEST, "len = " + len);
            String markers = "";
            String path = "";
            String post = null;
            // （1）start of google static map
            String pre = "http://maps.google.com/maps/api/staticmap?size=" + width + "x" + height;
            String i_label;
            markers = "";
            // (2)path加途经点
            path = "&path=weight:4";
            post = "&language=zh_CN&sensor=false";
            // The first pass adds every point both as a labelled marker and as a path vertex.
            for (int i = 0; i < len; i++) {
                i_label = "" + (i + 1);
                if (i == 0) {
                    markers += "&markers=color:green|label:" + i_label + "|" + coords[i].x + ","
                            + coords[i].y;
                } else if (i == (len - 1)) {
                    markers += "&markers=color:blue|label:" + i_label + "|" + coords[i].x + ","
                            + coords[i].y;

                } else {
                    markers += "&markers=label:" + i_label + "|" + coords[i].x + "," + coords[i].y;

                }

                path += "|" + coords[i].x + "," + coords[i].y;

            }

            res = pre + markers + path + post;
            int res_len = res.length();
            // Estimated characters that one point adds across its marker and path entry.
            int each_len = 62;

            int google_maps_map_url_limitation = 1874;

            /**
             * （5）逐步增大remove_number，直到URL长度低于限制。
             * res_len不够大时remove_number可能<=0，此时不做采样
             */
            if (res_len > google_maps_map_url_limitation) {
                // Example: res_len 2172 gives (124/62)+1 = 3. res_len 1900 gives -148/62 = -2
                // (Java division truncates toward zero) plus 1, which is -1, so the full URL is
                // returned unsampled.
                int remove_number = ((res_len - 2048) / each_len) + 1; // 还需要删除的点数,对应res_len==2048的情况
                if (remove_number > 0) {
                    Dbg.log(Dbg.SCOPE.TEST, "res_len = " + res_len);
                    boolean flag = true;
                    // Spacing between dropped points, spread over the middle points; len-4 is
                    // divided by the number still to drop.
                    int step = (len - 4) / remove_number; // step标识每隔step取一点
                    Dbg.log(Dbg.SCOPE.TEST, "step = " + step);
                    while (flag) {
                        // Recomputed on every pass because remove_number grows when a pass is
                        // still too long.
                        step = (len - 4) / remove_number;
                        Dbg.log(Dbg.SCOPE.TEST, "remove_number = " + remove_number);
                        Dbg.log(Dbg.SCOPE.TEST, "step = " + step);
                        int cnt_removes = 0;
                        int cnt_steps = 1;
                        // Position within a cycle of four middle points, used only when step is 1.
                        int hack_for_1 = 0;
                        markers = "";
                        // (2)path加途经点
                        path = "&path=weight:4";
                        post = "&language=zh_CN&sensor=false";
                        for (int i = 0; i < len; i++) {

                            i_label = "" + (i + 1);
                            if (i == 0) {
                                markers += "&markers=color:green|label:" + i_label + "|"
                                        + coords[i].x + "," + coords[i].y;
                                path += "|" + coords[i].x + "," + coords[i].y;
                            } else if (i == (len - 1)) {
                                markers += "&markers=color:blue|label:" + i_label + "|"
                                        + coords[i].x + "," + coords[i].y;
                                path += "|" + coords[i].x + "," + coords[i].y;
                            } else {
                                // With step 1, hack_for_1 runs 0,1,2,3 over the middle points and
                                // drops every point whose value is not 1. Of each four middle
                                // points, only the second survives while the removal budget lasts;
                                // after the budget is spent, all remaining points are kept.
                                if (step == 1) {
                                    if (cnt_removes < remove_number && hack_for_1 != 1) {
                                        cnt_removes++;
                                    } else {
                                        markers += "&markers=label:" + i_label + "|" + coords[i].x
                                                + "," + coords[i].y;
                                        path += "|" + coords[i].x + "," + coords[i].y;
                                    }
                                    // 每4个点中至少保留1个
                                    hack_for_1 = (hack_for_1 + 1) % 4;
                                } else if (step > 1) {
                                    // With step greater than 1, cnt_steps counts kept points and
                                    // every step-th middle point is dropped. With step 3, points 1
                                    // and 2 are kept and point 3 dropped, and the pattern repeats.
                                    // A step of 0 matches neither branch, so every middle point is
                                    // left out.
                                    if (cnt_removes < remove_number && cnt_steps >= step) {
                                        cnt_steps = 1;
                                        cnt_removes++;
                                    } else {

                                        cnt_steps++; // 从第一个点开始计数
                                        markers += "&markers=label:" + i_label + "|" + coords[i].x
                                                + "," + coords[i].y;
                                        path += "|" + coords[i].x + "," + coords[i].y;
                                    }
                                }
                            }

                        }

                        res = pre + markers + path + post;
                        int t_len = res.length();
                        Dbg.log(Dbg.SCOPE.TEST, "t_len = " + t_len);
                        // Still too long: one more point is dropped and the URL is rebuilt from
                        // the full array.
                        if (t_len >= google_maps_map_url_limitation) {
                            remove_number++;
                        } else {
                            flag = false;
                        }
                    }

                    Dbg.log(Dbg.SCOPE.TEST, "map = " + res);
                }

            }

        }

        // Either the default URL, the full URL, or the last sampled URL that fit.
        return res;
    }

    /**
     * 构造多点SOSO静态地图的URL，最多50个点
     * 
     * @param coords
     *            MapCoord数组
     * @param width
     *            图片宽度
     * @param height
     *            图片高度
     * @param max
     *            图片size 未使用
     * @return 该URL
     */
    public static String getStaticMapFromSOSO(MapCoord[] coords, int width, int height, int max) {

        // Builds a URL for the SOSO static map service; a null array returns null, while an empty
        // array still yields a URL with no points.
        String res = null;
        if (null == coords) {
            res = null;
        } else {
            // This service takes the size as width*height rather than widthxheight.
            String size = "size=" + width + "*" + height;
            String marker_pre = "&markers=";
            String path_pre = "&paths=color:0x0000FF,weight:3,";
            String markers = "";
            String paths = "";

            int max_size = 50;
            int s;
            int len = coords.length;
            // More than 50 points are truncated to the first 50, not sampled.
            if (len > max_size) {
                s = max_size;
            } else {
                s = len;
            }
            for (int i = 0; i < s; i++) {
                if (i == 0) {
                    // Coordinates are written y first, the reverse of the Google builders' x,y
                    // order.
                    markers += coords[i].y + "," + coords[i].x + "," + (i + 1);
                    paths += coords[i].y + "," + coords[i].x;
                } else {
                    // Only the first 10 markers carry their number; later ones use "*".
                    if (i > 9) {
                        /** index is larger than 9 */
                        markers += "|" + coords[i].y + "," + coords[i].x + "," + "*";
                    } else {
                        markers += "|" + coords[i].y + "," + coords[i].x + "," + (i + 1);
                    }
                    // Path vertices are all joined by commas, so each pair is two more
                    // comma-separated values.
                    paths += "," + coords[i].y + "," + coords[i].x;
                }
            }

            res = "http://st.map.soso.com/api?" + size + marker_pre + markers + path_pre + paths;
            Dbg.log(Dbg.SCOPE.TEST, "soso url = " + res);
        }

        return res;
    }

    /**
     * 构造多点百度静态地图的URL（最多20个点）并写入日志
     * 
     * @param coords
     *            MapCoord数组
     * @param width
     *            图片宽度
     * @param height
     *            图片高度
     * @param max
     *            图片size 未使用
     * @return null
     */
    public static String getStaticMapFromBaidu(MapCoord[] coords, int width, int height, int max) {

        // Builds a Baidu static image URL from at most the first 20 points, but the result only
        // goes to the log; the method returns null whether or not coords is null.
        if (null != coords) {
            String size = "width=" + width + "&height=" + height;
            String marker_pre = "&markers=";
            String marker_style = "&markerStyles=";

            // Style values for the path line, followed by the paths key that receives the points.
            String path_pre = "&pathStyles=0x0000ff,3,1&paths=";
            String markers = "";
            String paths = "";

            int max_size = 20;
            int s;
            int len = coords.length;
            if (len > max_size) {
                s = max_size;
            } else {
                s = len;
            }
            for (int i = 0; i < s; i++) {
                if (i == 0) {
                    markers += coords[i].y + "," + coords[i].x;
                    paths += coords[i].y + "," + coords[i].x;
                    // markerStyles gets one entry per marker, numbered up to 10 and "*" after
                    // that, in the same order as markers.
                    marker_style += "m,1";
                } else {
                    if (i > 9) {

                        /** index is larger than 9 */
                        markers += "|" + coords[i].y + "," + coords[i].x;
                        marker_style += "|m,*";
                    } else {
                        markers += "|" + coords[i].y + "," + coords[i].x;
                        marker_style += "|m," + (i + 1);
                    }
                    // Path vertices are separated by semicolons here, unlike markers, which use
                    // "|".
                    paths += ";" + coords[i].y + "," + coords[i].x;
                }
            }
            final String res = "http://api.map.baidu.com/staticimage?" + size + path_pre + paths
                    + marker_pre + markers + marker_style;
            Dbg.log(Dbg.SCOPE.TEST, "baidu url = " + res);
        }
        return null;
    }

    /**
     * 构造用户足迹的Google静态地图URL，flag为2的点用红色图标，flag为1的点用蓝色图标
     * 
     * @param latLngs
     *            the lat lngs
     * @return the user map
     */
    public static String getUserMap(ProfileData.UserMapLatLng[] latLngs) {
        // Draws footprint markers coloured by flag. A null or empty array returns the default
        // world URL, and points whose flag is neither 1 nor 2 add no marker.
        final int size = latLngs == null ? 0 : latLngs.length;
        if (size == 0) {
            return MapHelper.DEFAULT_URL;
        }
        String iconRed = "&markers=icon:http://img.travelapp.example/demo27/img/f640/common/"
                + "icon_profile_pin_red.png";
        String iconBlue = "&markers=icon:http://img.travelapp.example/demo27/img/f640/common/"
                + "icon_profile_pin_blue.png";

        Dbg.log(Dbg.SCOPE.TEST, "getUserMap " + size);
        // （1）start of google static map
        int width = DeviceConfig.getScreenWidth();
        // The map spans the full screen width and 160 dp of height converted to pixels.
        int height = DeviceConfig.getPxByDp(160);
        StringBuilder res = new StringBuilder();

        String post = null;

        // （0）采用比例尺缩放scale
        int dpi = DeviceConfig.getDeviceDp();
        // The density bucket is capped at 4, and 3 is turned into 2, so the scale sent is 0, 1, 2
        // or 4.
        int scale = (dpi / 160);
        if (scale > 4) {
            scale = 4;
        }
        if (scale == 3) {
            scale = 2;
        }

        String pre = getPreForGoogleMap() + "?size=" + width + "x" + height;
        StringBuilder markers = new StringBuilder();
        // (2)path加途经点
        StringBuilder path = new StringBuilder("&path=weight:4");
        post = "&scale=" + scale + "&language=zh_CN&sensor=false";

        int google_maps_map_url_limitation = 1874;
        // Under 10 points every point is tried at once; the path here has no vertices.
        if (size < 10) { // 10以内直接画点
            for (int i = 0; i < size; i++) {
                ProfileData.UserMapLatLng latLng = latLngs[i];
                if (latLng.flag == 2) {
                    markers.append(iconRed).append("|").append(latLng.lat).append(",").append(
                            latLng.lng);

                } else if (latLng.flag == 1) {
                    markers.append(iconBlue).append("|").append(latLng.lat).append(",").append(
                            latLng.lng);
                }
            }
            res.append(pre).append(markers).append(path).append(post);
            int res_len = res.length();
            // A short list that fits returns immediately; otherwise it falls through to the
            // strided loop.
            if (res_len <= google_maps_map_url_limitation) {
                return res.toString();
            }
        }

        StringBuilder res1 = new StringBuilder();
        StringBuilder markers1 = new StringBuilder("");
        StringBuilder path1 = new StringBuilder("&path=weight:4");
        post = "&scale=" + scale + "&language=zh_CN&sensor=false";
        int t_len = 0;
        // Example: 40 points give maxNum 1874/(62+40) = 18 and step 40/18 = 2, so every second
        // point is used; 10 points give maxNum 26 and step 1.
        int maxNum = google_maps_map_url_limitation / (62 + size);
        int step = 1;
        if (size > maxNum) {
            step = size / maxNum;
        }
        if (step < 1) {
            step = 1;
        }
        // Each pass takes every step-th point from index 0, so the last point appears only when
        // its index is a multiple of step.
        while (true) {

            res1 = new StringBuilder("");
            markers1 = new StringBuilder("");
            path1 = new StringBuilder("&path=weight:4");
            post = "&scale=" + scale + "&language=zh_CN&sensor=false";
            for (int i = 0; i < size; i += step) {
                String str = "";
                ProfileData.UserMapLatLng latLng = latLngs[i];
                if (latLng.flag == 2) {
                    str = iconRed + "|" + latLng.lat + "," + latLng.lng;
                } else if (latLng.flag == 1) {
                    str = iconBlue + "|" + latLng.lat + "," + latLng.lng;
                }
                t_len = str.length();
                // Only the single marker is measured against the limit, not the markers built so
                // far; a marker that fails this check ends the method at once.
                if ((pre.length() + t_len + post.length()) < google_maps_map_url_limitation) {
                    markers1.append(str);
                } else {
                    // This early exit returns the markers gathered so far plus the empty path.
                    res1.append(pre).append(markers1).append(path1).append(post);
                    return res1.toString();
                    // query url is too long!!!!!!!!!
                }
            }
            // The normal pass assembles the URL without the path part.
            res1.append(pre).append(markers1).append(post);
            t_len = res1.length();
            if (t_len < google_maps_map_url_limitation) {
                break;
            } else {
                // A URL that is still too long widens the stride by one and rebuilds from the
                // start.
                step++;
            }
        }

        Dbg.log(Dbg.SCOPE.TEST, "map usermap= " + res1);
        // Returns the first strided URL shorter than 1874 characters.
        return res1.toString();
    } // end usermap
}
