/*
 * Full-page overlay that follows a tour's upload and then offers sharing. Call init with the tour
 * first. Then call show, which fades the overlay in and registers the upload receiver. Then call
 * start, which asks TourSyncController to upload. Receiver callbacks switch between the progress,
 * finish and error pages and update the percentage. quit fades the overlay out and unregisters the
 * receiver. The finish page's buttons share the tour to a chosen channel or copy its link; several
 * click paths read tour, so init must run before them.
 */
package com.dallarel.app.module.fulltour.impl.viewholder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.module.sharing.BaseShareProcessor;
import com.dallarel.app.module.sharing.CommonShare;
import com.dallarel.app.module.sharing.IShareProcessor;
import com.dallarel.app.module.sharing.WeiboShare;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.Display;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.framework.ClipboardManager;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.platform.ChannelFactory;
import com.dallarel.util.platform.PlatformChannel;
import com.dallarel.util.platform.PlatformChannelManager;
import com.dallarel.util.platform.sina.ChannelWeibo;

public class V6TourUploadHintHolder extends ViewHolder {

    public static final IGenerator<V6TourUploadHintHolder> GENERATOR =
        new LayoutGenerator<V6TourUploadHintHolder>(V6TourUploadHintHolder.class, R.layout.v6_page_tour_upload_hint);

    private View pageProgress;
    private View pageFinish;
    private View pageError;

    private TextView title;
    private TextView progress;

    private Tour tour;
    /**
     * Counters behind the percentage. init and onTourStart reset them, and each task callback
     * changes taskCount.
     */
    private int taskTotal = 0;
    private int taskCount = 0;

    protected V6TourUploadHintHolder(View v) {
        super(v);

        pageProgress = findViewById(R.id.progress_page);
        pageFinish = findViewById(R.id.finish_page);
        pageError = findViewById(R.id.error_page);

        title = (TextView) findViewById(R.id.title);
        progress = (TextView) findViewById(R.id.progress);

        findViewById(R.id.btn_retry).setOnClickListener(clickL);
        findViewById(R.id.btn_progress).setOnClickListener(clickL);
        findViewById(R.id.btn_finish).setOnClickListener(clickL);
        findViewById(R.id.btn_error).setOnClickListener(clickL);
        findViewById(R.id.share_pengyou).setOnClickListener(clickL);
        findViewById(R.id.share_weixin).setOnClickListener(clickL);
        findViewById(R.id.share_weibo).setOnClickListener(clickL);
        findViewById(R.id.share_qq).setOnClickListener(clickL);
        findViewById(R.id.share_qqzone).setOnClickListener(clickL);
        findViewById(R.id.share_copy).setOnClickListener(clickL);

        ImageView snail = (ImageView) findViewById(R.id.snail);
        // The snail animation starts only when the drawable is an AnimationDrawable; any other
        // drawable is shown static.
        if (snail.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) snail.getDrawable()).start();
        }

        // The root view has a click listener with no matching case, which makes it clickable, so
        // taps on the overlay do not fall through to views behind it.
        v.setOnClickListener(clickL);
    }

    public boolean isShown() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both report false.
        return getView().getVisibility() == View.VISIBLE;
    }

    public void show() {
        Display.fadeVisibility(getView(), View.VISIBLE);

        // Registered here and unregistered in quit, so callbacks arrive only while the overlay is
        // on screen.
        receiver.register(getContext());
    }

    public void quit() {
        Display.fadeVisibility(getView(), View.GONE);

        receiver.unregister();
    }

    public void init(Tour tour) {
        this.tour = tour;

        title.setText(this.tour.title);
        // Clears any percentage left from a previous tour.
        progress.setText("0%");

        taskTotal = 0;
        taskCount = 0;
    }

    public void start() {

        // Does nothing until init has supplied a tour.
        if (tour != null) {
            TourSyncController.INSTANCE.upload(getContext(), tour.getID());
        }
    }

    private View.OnClickListener clickL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_retry:
                    start();
                    break;
                case R.id.btn_progress:
                case R.id.btn_error:
                    // Both buttons close the overlay and the hosting activity; the cast requires
                    // an Activity context.
                    quit();
                    ((Activity) getContext()).finish();
                    break;
                case R.id.btn_finish:
                    // The tour page is started only when no page with this tour's name is already
                    // open.
                    if (TornerexBaseActivity.findPageByName(TourMainActivity.makeName(tour.getID())) == null) {
                        getContext().startActivity(TourMainActivity.buildIntent(tour.getID()));
                    }

                    quit();
                    ((Activity) getContext()).finish();
                    break;
                case R.id.share_pengyou:
                    shareTourTo(PlatformChannelManager.ForwardChannel.WeChatMoments);
                    break;
                case R.id.share_weixin:
                    shareTourTo(PlatformChannelManager.ForwardChannel.WeChatSession);
                    break;
                case R.id.share_weibo:
                    shareTourTo(PlatformChannelManager.ForwardChannel.weibo);
                    break;
                case R.id.share_qq:
                    shareTourTo(PlatformChannelManager.ForwardChannel.QQ);
                    break;
                case R.id.share_qqzone:
                    shareTourTo(PlatformChannelManager.ForwardChannel.QZone);
                    break;
                case R.id.share_copy:
                    String url = BaseShareProcessor.getLinkUrl(tour.id, 0);
                    ClipboardManager.getInstance().setClipData(url);

                    ToastUtil.toastMsg(getContext(), "游记链接已复制到剪贴板");
                    break;
                default:

            }
        }
    };

    private UploadService.UploadReceiver receiver = new UploadService.UploadReceiver() {

        @Override
        public void onInterrupt(ID_Tour tid) {
            Display.fadeVisibility(pageProgress, View.GONE);
            Display.fadeVisibility(pageFinish, View.GONE);
            Display.fadeVisibility(pageError, View.VISIBLE);
        }

        @Override
        public void onTourEnd(ID_Tour tid) {
            Display.fadeVisibility(pageProgress, View.GONE);
            Display.fadeVisibility(pageFinish, View.VISIBLE);
            Display.fadeVisibility(pageError, View.GONE);
        }

        @Override
        public void onTourStart(ID_Tour tid, int taskSize) {
            taskTotal = taskSize;
            taskCount = 0;

            Display.fadeVisibility(pageProgress, View.VISIBLE);
            Display.fadeVisibility(pageFinish, View.GONE);
            Display.fadeVisibility(pageError, View.GONE);
        }

        @Override
        public void onTaskEnd(ID_Tour tid, int task) {
            taskCount += task - 1;

            updateProgress();
        }

        @Override
        public void onTaskStart(ID_Tour tid, int task) {
            // Each started task raises the count by one before the percentage is redrawn.
            taskCount++;

            updateProgress();
        }
    };

    private void updateProgress() {
        // The guard skips updates before onTourStart supplies a task total, which avoids dividing
        // by zero. Integer division truncates: 2 of 3 tasks shows 66%.
        if (taskTotal > 0) {
            int p = taskCount * 100 / taskTotal;
            progress.setText(String.valueOf(p) + "%");
        }
    }

    private void shareTourTo(PlatformChannelManager.ForwardChannel channel) {
        // With a non-Activity context, sharing silently does nothing.
        if (getContext() instanceof Activity) {
            PlatformChannel ch = ChannelFactory.createForward((Activity) getContext(), channel);
            ch.setCoverLoadingListener(new CoverLoadingCallback());

            IShareProcessor processor;
            // A Weibo channel gets WeiboShare; every other channel uses CommonShare.
            if (ch instanceof ChannelWeibo) {
                processor = new WeiboShare(ch);
            }
            else {
                processor = new CommonShare(ch);
            }

            tour.shareBy(processor);
        }
    }

    /**
     * Shows a spinner while a channel loads the cover image. Back can dismiss it, but a touch
     * outside cannot. Each share creates its own callback and dialog.
     */
    private class CoverLoadingCallback implements PlatformChannel.CoverLoadingListener {

        ProgressDialog dialog = new ProgressDialog(getContext());

        @Override
        public void onLoadingStarted() {
            dialog.setMessage("正在读取图片");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
        }

        @Override
        public void onLoadingDone() {
            dialog.dismiss();
        }
    }
}
