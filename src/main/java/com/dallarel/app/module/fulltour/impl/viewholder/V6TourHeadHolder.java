/*
 * Binds a Tour to the header cell: the cover image, the title, an italic "by." author line, the
 * date and day count, the average expense and tag chips. It also passes the tour to nested
 * introduction and team holders. Edit listeners on the cover, the info block and the introduction
 * are set only when the tour is editable. EditCallback routes these clicks by view id to the
 * OnEditClickL listener, and clicks are ignored when no listener is set.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.widget.span.EmptyWrapSpan;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class V6TourHeadHolder extends ViewHolder_Data<Tour> {
	
	public static final IGenerator<V6TourHeadHolder> GENERATOR = new LayoutGenerator<V6TourHeadHolder>(
			V6TourHeadHolder.class, R.layout.v6_cell_tour_head);

	private ImageView cover;
	private TextView name;
	private TextView time;
	private TextView coast;
	private TextView author;
	private TextView tags;
	
	private View info;
	private View btnEdit;

	public void setOnEditClickL(OnEditClickL editClickL) {
		this.editClickL = editClickL;
	}
	
	private OnEditClickL editClickL;

	private EditCallback editCallback = new EditCallback();
	private V6TourTeamHolder team;
	private V6TourIntroductionHolder intro;

	protected V6TourHeadHolder(View view) {
		super(view);
		cover = (ImageView)findViewById(R.id.cover);
		info = findViewById(R.id.info);
		btnEdit = findViewById(R.id.btn_edit);
		name = (TextView)findViewById(R.id.name);
		time = (TextView)findViewById(R.id.time);
		coast = (TextView)findViewById(R.id.coast);
		author = (TextView)findViewById(R.id.author);
		tags = (TextView)findViewById(R.id.tags);
		// LinkMovementMethod lets any clickable spans in the tag text respond to touches.
		tags.setMovementMethod(LinkMovementMethod.getInstance());
		intro = V6TourIntroductionHolder.GENERATOR.generate(findViewById(R.id.intro));
		team = V6TourTeamHolder.GENERATOR.generate(findViewById(R.id.team));
	}

	@Override
	protected void onDataChange(Tour data, Tour oldData) {
		
		// There is no null check here, so data must be non-null. The URL is the domain prefix from
		// PicUrlUtil followed by coverpic.
		String url = PicUrlUtil.getPicUrl(data.picdomain) + data.coverpic;
		TornerexImageLoader.getInstance().display(url, cover);
		
		name.setText(data.title);
		SpannableString by = new SpannableString("by. " + data.owner.getName());
		by.setSpan(new StyleSpan(Typeface.ITALIC), 0, "by. ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		author.setText(by);
		// Team tours hide the single-author line.
		author.setVisibility(data.isTeamTour() ? View.GONE : View.VISIBLE);
		StringBuilder timeBuffer = new StringBuilder();
		// With a start date and 5 days the result is "<startdate> | 5天". With only days it is
		// "5天", with only a date it is the date alone, and with neither it is empty. The separator
		// is added only when the buffer already has text.
		if (data.startdate != null){
			timeBuffer.append(data.startdate);
		}
		if (data.days != null){
			timeBuffer.append(timeBuffer.length() > 0?" | ": "");
			timeBuffer.append(data.days);
			timeBuffer.append("天");
		}
		time.setText(timeBuffer.toString());
		// An empty or null expense shows the placeholder text; "300" becomes "人均300元".
		coast.setText(TextUtils.isEmpty(data.getAvgExpense())?"暂无人均花费":"人均"+data.getAvgExpense()+"元");

		CharSequence tagString = makeTagString(data.tags);
		// A null or empty result from makeTagString, which covers null or blank tags, shows the
		// no-tags placeholder.
		tags.setText(tagString == null || tagString.length() == 0 ? "暂无标签" : tagString);
		
		// The introduction holder gets oldData too, so it can carry the old tour's equipments and
		// products over to the new object.
		intro.setData(data, oldData);
		team.setData(data);
		
		// Passing null for non-editable tours clears any listener left from an earlier editable
		// binding of this recycled cell.
		cover.setOnClickListener(data.isEditable()?editCallback:null);
		info.setOnClickListener(data.isEditable()?editCallback:null);
		// V6TourIntroductionHolder stores this listener and also calls it with its root view when
		// the foreword is tapped. That lets the R.id.intro case in EditCallback catch foreword
		// taps.
		intro.setOnClickListener(data.isEditable()?editCallback:null);
	}
	
	/**
	 * Splits on single spaces and turns each piece into "# tag" wrapped in an EmptyWrapSpan,
	 * followed by two spaces. For example, "beach food" gives "# beach  # food  ". Consecutive
	 * spaces produce an empty "# " chip.
	 */
	private CharSequence makeTagString(String tags){
		if (tags == null || tags.trim().length() == 0){
			return null;
		} else {
			String[] split = tags.split(" ");
			SpannableStringBuilder builder = new SpannableStringBuilder();
			for (String hashTag : split){
				SpannableString spannableString = new SpannableString("# " + hashTag);
				spannableString.setSpan(new EmptyWrapSpan(), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(spannableString);
				builder.append("  ");
			}
			return builder;
		}
	}
	
	private class EditCallback implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (editClickL != null){
				switch (v.getId()) {
				case R.id.info:
					editClickL.onEditInfoClicked(V6TourHeadHolder.this);
					break;
				case R.id.cover:
					editClickL.onEditCoverClicked(V6TourHeadHolder.this);
					break;
				case R.id.intro:
					editClickL.onEditForewordClicked(V6TourHeadHolder.this);
					break;
				}
			}
		}
	}
	
	public interface OnEditClickL{
		void onEditCoverClicked(V6TourHeadHolder tourHeadHolder);
		void onEditInfoClicked(V6TourHeadHolder tourHeadHolder);
		void onEditForewordClicked(V6TourHeadHolder tourHeadHolder);
	}
	
}
