/*
 * Binds the bottom bar of a record cell: a location row and a right-hand group with like and
 * comment counts. The constructor looks up every view in a root it is given. display fills the
 * views from a Record plus a Bundle of options. updateLikeLocal flips the record's like state in
 * place and redraws only the like views. FullTourRecPicViewHolder creates it on its own root view.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.Record;
import com.dallarel.widget.PoiAndTimeWidget;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.net.NetUtil;

public class FullTourRecBottomViewHolder {
    public LinearLayout llLocation;

    public LinearLayout llRight;
    public LinearLayout llLike;
    public LinearLayout llComment;

    public ImageView ivLocation;
    public ImageView ivEdit;
    public ImageView ivLike;
    public ImageView ivComment;

    public TextView tvLocation;
    public TextView tvLike;
    public TextView tvComment;

    public View rootView;

    /**
     * rootView must contain every id looked up in init. A missing tv_location makes setMaxWidth
     * throw.
     */
    public FullTourRecBottomViewHolder(View rootView){
        init(rootView);
    }

    private void init(View rootView){
        this.rootView = rootView;
        llLocation = (LinearLayout)rootView.findViewById(R.id.tornerex_ttcb_ll_location);
        llRight = (LinearLayout)rootView.findViewById(R.id.tornerex_ttcb_ll_right);
        llLike = (LinearLayout)rootView.findViewById(R.id.tornerex_ttcb_ll_like);
        llComment = (LinearLayout)rootView.findViewById(R.id.tornerex_ttcb_ll_comment);

        ivLocation = (ImageView)rootView.findViewById(R.id.iv_location);
        ivEdit = (ImageView)rootView.findViewById(R.id.iv_edit);
        ivLike = (ImageView)rootView.findViewById(R.id.iv_like);
        ivComment = (ImageView)rootView.findViewById(R.id.iv_comment);

        tvLocation = (TextView)rootView.findViewById(R.id.tv_location);
        tvLike = (TextView)rootView.findViewById(R.id.tv_like);
        tvComment = (TextView)rootView.findViewById(R.id.tv_comment);

        // The location text is capped at a third of the screen width, for example 360 px on a 1080
        // px screen.
        tvLocation.setMaxWidth(DeviceConfig.getScreenWidth() / 3);
    }

    /**
     * A null record only hides the location row; INVISIBLE keeps its space, and the like and
     * comment views keep whatever they showed before. For a non-null record, extra must be
     * non-null.
     */
    public void display(Record record, Bundle extra){
        if (record == null) {
            llLocation.setVisibility(View.INVISIBLE);
        } else {
            // State 1 removes the whole right group (GONE frees its space). Any other value,
            // including the default 0 when the key is absent, shows and fills the counts.
            int adapterState = extra.getInt("adapterState", 0);
            extra.getLong("tourUserId", 0L);

            if (adapterState == 1) {
                llRight.setVisibility(View.GONE);
            } else {
                llRight.setVisibility(View.VISIBLE);

                // A zero or negative count hides only the number; the like icon is still drawn.
                if (record.likeCnt <= 0) {
                    tvLike.setVisibility(View.GONE);
                } else {
                    tvLike.setVisibility(View.VISIBLE);
                    tvLike.setText(String.valueOf(record.likeCnt));
                }
                // The icon follows isLiked alone, whatever the count.
                if (record.isLiked) {
                    ivLike.setImageResource(R.drawable.icon_like_red_12);
                } else {
                    ivLike.setImageResource(R.drawable.icon_like_white_12);
                }

                if (record.cntcmt <= 0) {
                    tvComment.setVisibility(View.GONE);
                } else {
                    tvComment.setVisibility(View.VISIBLE);
                    tvComment.setText(String.valueOf(record.cntcmt));
                }
            }

            // The label is built as follows. A non-blank POI is used alone when the city is blank,
            // equals the default label or equals the POI; otherwise the result is "POI city", e.g.
            // POI "West Lake" and city "Hangzhou" give "West Lake Hangzhou". A blank POI falls
            // back to a non-blank city, and if both are blank the default label stays.
            if (record.helperHasLocation()) {
                llLocation.setVisibility(View.VISIBLE);

                String address = "位置";
                String poi = record.helperGetPoiName();
                String city = record.helperGetDisplayCity();

                if (poi != null && !poi.trim().equals("")) {
                    if (city == null || city.trim().equals("") || "位置".equals(city)) {
                        address = poi;
                    } else {
                        if (poi.equals(city)) {
                            address = poi;
                        } else {
                            address = poi + " " + city;
                        }
                    }
                } else if (city != null && !city.trim().equals("")) {
                    address = city;
                }

                tvLocation.setText(address);
                // The icon comes from the record's picTag, with false as the second argument.
                ivLocation.setImageResource(PoiAndTimeWidget.getTagResource(record.picTag, false));
            } else {
                llLocation.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Acts only when logged in, connected and given a non-null record. It mutates the caller's
     * record: liked with 3 becomes unliked with 2, and unliked with 0 becomes liked with 1.
     * llRight visibility is not touched.
     */
    public void updateLikeLocal(Record _record) {
        // update like mark
        if (AccountConfig.isLogin() && NetUtil.isConnect(DallarelApplication.getInstance()) && _record != null) {
            if (_record.isLiked) {
                _record.isLiked = false;
                _record.likeCnt--;
            } else {
                _record.isLiked = true;
                _record.likeCnt++;
            }
            // Same show and hide rule that display uses, applied to the new count.
            if (_record.likeCnt <= 0) {
                tvLike.setVisibility(View.GONE);
            } else {
                tvLike.setVisibility(View.VISIBLE);
                tvLike.setText(String.valueOf(_record.likeCnt));
            }
            if (_record.isLiked) {
                ivLike.setImageResource(R.drawable.icon_like_red_12);
            } else {
                ivLike.setImageResource(R.drawable.icon_like_white_12);
            }
        }
    }
}
