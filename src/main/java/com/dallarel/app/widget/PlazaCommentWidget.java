/*
 * Rotates through an array of comments every five seconds, showing an avatar and styled text in
 * two stacked containers that swap roles after each slide. start posts a CommentRunnable on the
 * widget's handler; each run calls showComment and reposts itself until stopTimer clears the
 * handler. showComment fills the current container. From the second tick on it also fills the next
 * container and slides both up before swapping the two references. Nothing is shown until
 * setComments and setImageLoader have supplied data, since both are checked on every tick.
 */
package com.dallarel.app.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.message.Comment;
import com.dallarel.util.EmojiUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AvatarView;

import java.lang.ref.WeakReference;

/**
 * 广场话分享上部分最新评论的控件
 *
 */
public class PlazaCommentWidget extends RelativeLayout {

    /**
     * Delay in milliseconds between ticks, used by CommentRunnable when it reposts itself.
     */
    private static final long INTERNAL = 5 * 1000;

    private Comment[] comments;

    /**
     * Tick counter, incremented on every showComment call even when nothing is shown; its value
     * modulo the array length picks the comment.
     */
    private int currentPosition;

    TimerHandler handler;

    private ImageLoader imageLoader;

    private CommentRunnable commentRunnable;

    /**
     * The two containers trade places at the end of each slide, so these fields name roles, not
     * fixed layout children.
     */
    private RelativeLayout showContainerCurrent;

    private RelativeLayout showContainerNext;

    public PlazaCommentWidget(Context context) {
        super(context);
        init();
    }

    public PlazaCommentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlazaCommentWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init () {
        LayoutInflater.from(getContext()).inflate(R.layout.plaza_comment_widget, this);

        showContainerCurrent = (RelativeLayout) findViewById(R.id.show_container0);
        showContainerNext = (RelativeLayout) findViewById(R.id.show_container1);

        // TimerHandler relies on Handler's no-argument constructor, so it posts to the looper of
        // the thread that builds the widget.
        handler = new TimerHandler(getContext());
        commentRunnable = new CommentRunnable(this, handler);
    }

    public void setComments(Comment[] comments) {
        this.comments = comments;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void start() {
        // Removing before posting keeps at most one copy of the runnable queued, so calling start
        // twice does not double the rotation rate.
        if (handler != null && commentRunnable != null) {
            handler.removeCallbacks(commentRunnable);
            handler.post(commentRunnable);
        }
    }

    public void stopTimer() {
        if (handler != null && commentRunnable != null) {
            // Clears every pending callback on this handler, which ends the loop because only a
            // running tick posts the next one.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private SpannableString getDisplayWord(Comment comment, float size) {
        SpannableString commentWord;
        // The separator depends on the case: a reply gets a space after the nickname, any other
        // comment gets a colon and a space.
        if (comment.words.startsWith("回复")) {// 评论是回复的
            SpannableString words = EmojiUtil.getEmojiString(comment.user.nickname + " " + comment.words, size);
            commentWord = getCommentWord(comment, words);
        } else {
            SpannableString words = EmojiUtil.getEmojiString(comment.user.nickname + ": " + comment.words, size);
            commentWord = getCommentWord(comment, words);
        }
        return commentWord;
    }

    private SpannableString getCommentWord(Comment comment, SpannableString builder) {
        String words = comment.words;
        if (words.startsWith("回复")) {// 评论是回复的
            words = comment.user.nickname + " " + comment.words;
            int start = words.indexOf(comment.user.nickname);
            int end = start + comment.user.nickname.length();
            builder.setSpan(new ForegroundColorSpan(0xFF4A4A4A), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = words.indexOf("回复 @");
            if (start != -1) {
                start = start + "回复 ".length();
                end = words.indexOf(":");
                if (end != -1) {
                    builder.setSpan(new ForegroundColorSpan(0xFF4A4A4A), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            // In the non-reply case the span covers the nickname plus its colon, from 0 to
            // nickname length + 1 when the nickname is found at the start.
            words = comment.user.nickname +":"+ words;
            int start = words.indexOf(comment.user.nickname +":");
            int end = start + (comment.user.nickname +":").length();
            builder.setSpan(new ForegroundColorSpan(0xFF4A4A4A), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private void showComment() {
        // The counter advances before the empty check, so ticks with no comments still move it on.
        int position = currentPosition;
        currentPosition++;
        if (comments == null || comments.length == 0) {
            return;
        }
        try {
            int pos = position % comments.length;
            Comment comment = comments[pos];
            if (imageLoader != null) {
                // Only the very first tick fills the current container without animation; later
                // ticks wrap around the array but never take this branch again.
                if (position == 0) {
                    AvatarView avatar = (AvatarView) showContainerCurrent.findViewById(R.id.cell_user_avatar);
                    TextView txtComment = (TextView) showContainerCurrent.findViewById(R.id.user_comment);
                    avatar.setAvatar(comment.user, imageLoader);

                    txtComment.setText(getDisplayWord(comment, txtComment.getTextSize()));
                } else {

                    // update the first current
                    Comment comment1 = comments[pos];
                    AvatarView avatar = (AvatarView) showContainerCurrent.findViewById(R.id.cell_user_avatar);
                    avatar.setAvatar(comment1.user, imageLoader);
                    TextView txtComment = (TextView) showContainerCurrent.findViewById(R.id.user_comment);
                    txtComment.setText(getDisplayWord(comment1, txtComment.getTextSize()));
                    showContainerCurrent.setVisibility(View.VISIBLE);

                    // update the next view
                    int nextPosition = (position + 1) % comments.length;
                    Comment comment2 = comments[nextPosition];
                    AvatarView avatar2 = (AvatarView) showContainerNext.findViewById(R.id.cell_user_avatar);

                    TextView txtComment2 = (TextView) showContainerNext.findViewById(R.id.user_comment);
                    avatar2.setAvatar(comment2.user, imageLoader);
                    txtComment2.setText(getDisplayWord(comment2, txtComment2.getTextSize()));
                    showContainerNext.setVisibility(View.VISIBLE);

                    // The next container slides up from one container height below to its resting
                    // place, while the current one slides up by its own height. Both run over 300
                    // ms.
                    ObjectAnimator ivTagAnimation = ObjectAnimator.ofFloat(showContainerNext, "translationY",
                            showContainerNext.getHeight(), 0);
                    ivTagAnimation.setDuration(300);
                    ivTagAnimation.setStartDelay(0);
                    ivTagAnimation.setInterpolator(new AccelerateInterpolator());
                    ivTagAnimation.start();

                    ObjectAnimator ivTagAnimationHide = ObjectAnimator.ofFloat(showContainerCurrent, "translationY", 0,
                            -showContainerCurrent.getHeight());
                    ivTagAnimationHide.setDuration(300);
                    ivTagAnimationHide.setStartDelay(0);
                    ivTagAnimationHide.setInterpolator(new AccelerateInterpolator());
                    ivTagAnimationHide.start();
                    ivTagAnimationHide.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            // exchange the view
                            RelativeLayout view = showContainerCurrent;
                            // The swap happens when the hide slide ends, so the container now on
                            // screen becomes current for the next tick.
                            showContainerCurrent = showContainerNext;
                            showContainerNext = view;
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }

                    });
                }

            }
        } catch (Exception e) {
            // Any exception in a tick is printed and swallowed, so the runnable still reposts and
            // the rotation continues.
            e.printStackTrace();
        }
    }

    static class CommentRunnable implements Runnable {
        /**
         * Weak references keep queued runnables from holding the widget or handler alive. Once
         * either is collected, run does nothing and stops reposting.
         */
        final WeakReference<PlazaCommentWidget> mWidget;
        final WeakReference<Handler> mHandler;

        public CommentRunnable(PlazaCommentWidget widget, Handler handler) {
            mWidget = new WeakReference<PlazaCommentWidget>(widget);
            mHandler = new WeakReference<Handler>(handler);
        }

        @Override
        public void run() {
            Handler handler = mHandler.get();
            PlazaCommentWidget widget = mWidget.get();
            if (handler != null && widget != null) {
                widget.showComment();
                handler.postDelayed(this, INTERNAL);
            }
        }
    }

    static class TimerHandler extends Handler {
        final WeakReference<Context> mTarget;

        public TimerHandler(Context target) {
            mTarget = new WeakReference<Context>(target);
        }
    }
}
