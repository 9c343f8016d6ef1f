/*
 * Shows one tour, through a nested tour holder, above a comment widget that shows the tour's
 * comments. Tapping the comment widget opens the comment page for a logged-in user, or the login
 * screen otherwise. Tapping the tour opens the full tour screen, tagged with a refer code chosen
 * from the host activity and with this row's position. The host must call setDataPosition before
 * setRefer so the tour holder receives the current position.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.widget.PlazaCommentWidget;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.util.image.ImageLoader;

public class V6SectionHolderTour_1_1 extends V6SectionHolderBase implements View.OnClickListener,IDisplayRow
{
	public static final IGenerator<V6SectionHolderTour_1_1> GENERATOR = new LayoutGenerator<V6SectionHolderTour_1_1>(V6SectionHolderTour_1_1.class, R.layout.v6_section_tour_1_1);

	private TourBaseHolder tourHolder;
	private PlazaCommentWidget comment;
	/**
	 * Row index from setDataPosition; it is read by setRefer and sent as the position extra in
	 * onClick.
	 */
	private int position = 0; // 第N个位置   由setDataPosition方法赋值
	private boolean isFromSpecial = false;

	protected V6SectionHolderTour_1_1(View view)
	{
		super(view);

		tourHolder = TourBaseHolder.GENERATOR.generate(findViewById(R.id.tour));
		comment = (PlazaCommentWidget)findViewById(R.id.comment);
		comment.setImageLoader(ImageLoader.getInstance(getContext()));
		tourHolder.setOnClickListener(this);
		comment.setOnClickListener(this);
	}

	public void setData(Tour data)
	{
		tourHolder.setData(data);
		// The widget's timer is stopped before its comments are replaced, and it is restarted
		// below only when the new tour has at least one comment.
		comment.stopTimer();
		if(data == null)
		{
			comment.setVisibility(View.GONE);
			comment.setComments(null);
		}
		else
		{
			// The widget is GONE, taking no space, when the tour has a null or empty comment
			// array.
			comment.setVisibility(data.cmt == null || data.cmt.length == 0 ? View.GONE : View.VISIBLE);
			comment.setComments(data.cmt);
		}
		if(data != null && data.cmt != null && data.cmt.length > 0)
		{
			comment.start();
		}
	}

	// 设置用于映射到NGI引用字段的内容   若是和special相关 都会是true
	public void setRefer(boolean isFromSpecial)
	{
		// The position is copied into the tour holder here, so setDataPosition must already have
		// run for this row, or the holder gets the earlier value (0 at first).
		this.isFromSpecial = isFromSpecial;
		tourHolder.setRefer(isFromSpecial);
		tourHolder.setPosition(position);
	}

	@Override
	public void onClick(View v)
	{
		// With no tour bound, taps on either view are ignored.
		Tour data = tourHolder.getData();
		if(data!=null){
		switch (v.getId())
		{
			case R.id.comment :
				// 跳转到评论页
				if (AccountConfig.isLogin())
				{
					// Commenting needs a logged-in account; without one, the login screen is
					// opened instead.
					getContext().startActivity(CommentActivity.createIntent(getContext(), "plaza", 4, data));
				}
				else
				{
					// 提示登录
					ModuleFactory.invokeLoginActivity(getContext());
				}
				break;
			case R.id.tour :
				// 进入详情页
				int refer = -1;
				// 部分主页   refer为20
				switch (getContext().getClass().getSimpleName()) {
					// The refer code comes from the host activity's simple class name:
					// MainActivity gives 20, TagHomeActivity gives 21, and any other host keeps
					// -1.
					case "MainActivity" :
						refer = 20;
						break;

					// tag页面  refer为21
					case "TagHomeActivity" :
						refer = 21;
						break;
				}

				Intent intent = TourMainActivity.buildIntent(new ID_Tour(data.id,null));
				// The position is sent as text, e.g. row 3 becomes "3".
				Bundle bundle=InvokeUtil.buildBundleForRefer(refer,String.valueOf(position),null);

				intent.putExtras(bundle);

				// Started with CODE_REQUEST_FULLTOUR so the host activity can match the result.
				InvokeUtil.startActivity(getContext(), intent, ICommonConstants.CODE_REQUEST_FULLTOUR);
				break;
		}
		}
	}

	@Override
	public void setDataPosition(int position) {
		this.position = position;
	}

	@Override
	public void setDataConsistent(Object data1, Object data2) {

	}
}
