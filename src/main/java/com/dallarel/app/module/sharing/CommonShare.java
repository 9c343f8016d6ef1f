/*
 * Shares in one step. Each overload lets the base classes record share info and build mShareObj,
 * then sends it straight to the channel with share().
 */
package com.dallarel.app.module.sharing;

import com.dallarel.app.module.sharing.data.AppSharing;
import com.dallarel.data.PGC;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.util.platform.PlatformChannel;

/**
 * 场景： 通用点击分享，系统生成分享 内容样式，直接分享
 */
public class CommonShare extends BaseShareProcessor {

	public CommonShare(PlatformChannel channel) {
		super(channel);
	}

	@Override
	public void share(Record record) {
		// The super call must come first, because share() only sends what that call built.
		super.share(record);
		share();
	}

	@Override
	public void share(Tour record) {
		super.share(record);
		share();
	}

	@Override
	public void share(PGC record) {
		super.share(record);
		share();
	}

	@Override
	public void share(Sticker sticker) {
		super.share(sticker);
		share();
	}

	@Override
	public void share(AppSharing record) {
		super.share(record);
		share();
	}
}
