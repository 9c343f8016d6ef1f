/*
 * Binds one tour spot into a list cell and lets the user rate it. onDataChange fills in the name,
 * a type icon, an optional English name and the score row. Tapping the cell opens either the
 * spot's tag page or a map at its coordinates. When the record is editable, tapping the score row
 * opens a star dialog. A changed rating is sent through RatePlaceModel, and the receiver writes
 * the accepted value back into rateInfo and redraws the row. The dialog fields and confirmScore
 * are set in showScoreDialog and read later by scoreClickL and the receiver, so the dialog must be
 * shown before either of them runs.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.RatePlaceModel;
import com.dallarel.app.module.discoversticker.viewholder.RatingBarWidgetHolder;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.fulltour.impl.data.RecordHierarchy;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.data.map.google.PoiForRecord;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class V6TourSpotHolder extends ViewHolder_Data<RecordHierarchy.RecordSpot> {

    public static final IGenerator<V6TourSpotHolder> GENERATOR =
        new LayoutGenerator<V6TourSpotHolder>(V6TourSpotHolder.class, R.layout.v6_cell_tour_spot);

    private TextView name;
    private TextView name_en;
    private View scoreRow;
    private TextView user;
    private RatingBarWidgetHolder score;
    private View hint;

    /**
     * Rebuilt on every showScoreDialog call. scoreClickL later reads it to dismiss the dialog and
     * read the chosen rating.
     */
    private AlertDialog mRateDialog;
    private RatingBar mScoreStar;
    private TextView mScoreHint;

    protected V6TourSpotHolder(View v) {
        super(v);

        name = (TextView) v.findViewById(R.id.name);
        name_en = (TextView) v.findViewById(R.id.name_en);
        scoreRow = findViewById(R.id.score_row);
        user = (TextView) findViewById(R.id.user);
        hint = findViewById(R.id.hint);
        score = RatingBarWidgetHolder.GENERATOR.generate(findViewById(R.id.score));

        // The whole cell opens the spot. The score row gets its own listener in onDataChange, and
        // a tap there does not reach this one.
        setOnClickListener(clickL);
    }

    @Override
    protected void onDataChange(RecordHierarchy.RecordSpot data, RecordHierarchy.RecordSpot oldData) {
        CheckinLoc loc = data.getLocation();
        // updateScore dereferences poi.rateInfo with no null check on poi, so a bound spot is
        // expected to carry a poi.
        PoiForRecord poi = loc.poi;

        name.setText(loc.getName("位置"));

        int icon;
        if (loc.isScenery()) {
            icon = R.drawable.icon_trip_poi_blue_16;
        }
        else {
            icon= R.drawable.icon_trip_map_blue_16;
        }
        name.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

        name_en.setText(loc.getName_en());
        // Only a null English name hides the view; an empty string keeps it visible.
        name_en.setVisibility(loc.getName_en() == null ? View.GONE : View.VISIBLE);

        // A read-only record gets a null listener, so a recycled cell cannot keep the rating
        // handler from an editable record it showed before.
        scoreRow.setOnClickListener(getData().isEditable() ? rateClickL : null);
        updateScore(poi.rateInfo);
    }

    /**
     * With an editable record, the row is always shown: stars when score > 0, otherwise the hint
     * inviting a rating. With a read-only record, the row appears only when score > 0 and names
     * the rater by nickname. A null rateInfo hides the row, which also makes the rating dialog
     * unreachable.
     */
    private void updateScore(PoiForRecord.RateInfo rateInfo) {
        if (rateInfo != null) {
            if (getData().isEditable()) {
                scoreRow.setVisibility(View.VISIBLE);

                user.setText(R.string.v650_hint_my_score);
                score.setRating(rateInfo.score, 5);

                score.setVisibility(rateInfo.score > 0 ? View.VISIBLE : View.GONE);
                hint.setVisibility(rateInfo.score > 0 ? View.GONE : View.VISIBLE);
            }
            else {
                scoreRow.setVisibility(rateInfo.score > 0 ? View.VISIBLE : View.GONE);

                user.setText(getContext().getString(R.string.v650_hint_score, rateInfo.nickname));
                score.setRating(rateInfo.score, 5);
                hint.setVisibility(View.GONE);
            }
        }
        else {
            scoreRow.setVisibility(View.GONE);
        }
    }

    //点击地点
    private View.OnClickListener clickL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A null poi makes the tap do nothing. A positive sceneryid opens the tag home page.
            // Any other id falls back to a map view at the location's lat/lng.
            PoiForRecord poi = getData().getLocation().poi;

            if (poi != null) {
                if (poi.sceneryid > 0) {
                    getContext().startActivity(
                        ModuleFactory.buildTagHomeIntent(getContext(), poi.name, 3, poi.sceneryid));
                }
                else {
                    InvokeUtil.viewLocation(getContext(),
                        getData().getLocation().lat,
                        getData().getLocation().lng);
                }
            }
        }
    };

    /**
     * Reached only from the score row, which updateScore hides when rateInfo is null, so
     * poi.rateInfo is non-null here.
     */
    private void showScoreDialog() {
        PoiForRecord poi = getData().getLocation().poi;

        View v = LayoutInflater.from(getContext())
            .inflate(R.layout.dialog_tour_poi_score, null);
        mScoreStar = (RatingBar) v.findViewById(R.id.score_star);
        mScoreStar.setRating(poi.rateInfo.score);

        mScoreHint = (TextView) v.findViewById(R.id.score_hint);
        // Adding 0.5 before the int cast rounds half up: 3.5 becomes 4.0 and gives 4, while 3.4
        // becomes 3.9 and gives 3.
        mScoreHint.setText(getScoreHint((int) (poi.rateInfo.score + 0.5)));

        // Whole-star steps keep the rating integral, so the (int) cast in the listener loses
        // nothing.
        mScoreStar.setStepSize(1.0f);
        mScoreStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mScoreHint.setText(getScoreHint((int) rating));
            }
        });

        View confirm = v.findViewById(R.id.btn_confirm);
        View cancel = v.findViewById(R.id.btn_cancel);
        View divider = v.findViewById(R.id.divider);

        confirm.setOnClickListener(scoreClickL);
        cancel.setOnClickListener(scoreClickL);

        // With no existing score there is nothing to clear, so only the confirm button is shown.
        if (poi.rateInfo.score <= 0) {
            divider.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(v);
        builder.setCancelable(true);
        mRateDialog = builder.create();
        mRateDialog.show();
    }

    /**
     * node is used directly as an index, so score_hint needs one entry for each value from 0 up to
     * the star count.
     */
    private String getScoreHint(int node) {
        String[] hints = getResources().getStringArray(R.array.score_hint);
        return hints[node];
    }

    /**
     * Keeps the submitted rating until the request succeeds. The receiver copies it into rateInfo
     * then, not at submit time.
     */
    private float confirmScore;
    private View.OnClickListener scoreClickL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mRateDialog.dismiss();
            PoiForRecord poi = getData().getLocation().poi;

            switch (v.getId()) {
                case R.id.btn_cancel:
                    // Cancel is visible only when score > 0, so resetting to 0 always differs from
                    // the stored score, and the check below sends a 0 rating, clearing it.
                    mScoreStar.setRating(0f);
                    break;
                case R.id.btn_confirm:
                default:
                    break;
            }

            // An unchanged rating, such as confirming the same stars, sends no request.
            if (mScoreStar.getRating() != poi.rateInfo.score) {

                confirmScore = mScoreStar.getRating();
                RatePlaceModel model = new RatePlaceModel(new RequestHandler(receiver));
                model.ratePlace(poi.sceneryid, mScoreStar.getRating());
            }
        }
    };

    private IDataReceiver receiver = new IDataReceiver() {

        @Override
        public void onPreHandleData(AbstractProxyId requestId, int modelId, String uuid) {

        }

        @Override
        public void onHandleData(AbstractProxyId requestId) {

            // Applies the score locally only after the server accepts it, so the row redraws
            // without rebinding the cell.
            PoiForRecord poi = getData().getLocation().poi;
            poi.rateInfo.score = confirmScore;
            updateScore(poi.rateInfo);
        }

        @Override
        public void onHandleErr(AbstractProxyId requestId, int errCode, String msg) {

            // On failure, rateInfo keeps its old score and only an error toast is shown.
            ToastUtil.toastError(getContext(), errCode, msg);
        }
    };

    //评分点击
    private View.OnClickListener rateClickL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showScoreDialog();
        }
    };
}
