/*
 * Draws an on/off toggle from four stacked bitmaps: on track, off track, gloss and handle. It
 * shows the state by sliding the tracks and handle together horizontally. Touches go first to a
 * GestureDetector that turns taps and flings into switches, while raw moves drag the images and
 * lifting the finger snaps them to the nearer side. Dragged and animated movement both pass
 * through moveViewByDiffX, which keeps paddingLeft between -(bwidth-ballWidth) for off and 0 for
 * on. User-driven switches notify the StateChangedListener only when the state actually changes.
 */
package com.dallarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.dallarel.activity.R;

/*
 * SwitchButton
 * Control your application with classical switch button.
 */

public class SwitchButton extends FrameLayout implements GestureDetector.OnGestureListener {
    /**
     * Drawable ids from XML attributes; -1 means unset and is replaced by a built-in drawable in
     * initSubviews.
     */
    private int resOff;
    private int resOn;
    private int resBall;
    private int resGloss;
    int bwidth;
    int bheight;
    int width;
    int height;
    int ballWidth;
    int ballHeight;
    private Context context;
    /**
     * Left edge of the on image, shared by dragging, animation and layout; 0 shows on and
     * -(bwidth-ballWidth) shows off.
     */
    int paddingLeft = 0;

    final boolean STATE_ON = true;
    final boolean STATE_OFF = false;
    /**
     * 初始状态
     */
    boolean state = STATE_ON;
    /**
     * 是否允许SwitchButton的状态改变
     */
    boolean enable = true;
    final int MODE_IDLE = 0;
    final int MODE_SINGLETAP = 1;
    final int MODE_FLING = 2;
    final int MODE_DRAG = 4;
    /**
     * Last gesture kind, set by taps, flings and drags and reset to idle after each switch.
     */
    int mode = MODE_IDLE;

    Bitmap bBall;
    Bitmap bBackground;
    Bitmap bOn;
    Bitmap bOff;
    ImageView vOn;
    ImageView vOff;
    ImageView vBall;
    ImageView vBackground;
    float lastX;
    float lastY;
    /* Gesture Detector */
    GestureDetector gesDetector;
    Scroller myScroller;
    MoveAnimation myFling;

    /**
     *
     * @return true为on状态
     */
    public boolean isOn(){
        return this.state==this.STATE_ON;
    }

    /**
     * 控制button是否接受点击事件
     * @param enable <code>true</code>:启用<br><code>false</code>:拒绝点击事件
     */
    public void setEnable(boolean enable){
        this.enable = enable;
    }

    /**
     * 切换后回调接口方法
     * @param listener
     */
    public void setOnStateChangedListener(StateChangedListener listener){
        this.stateChangedListener = listener;
    }

    /**
     *当view为不可点击状态时回调该接口对象
     * @param listener
     */
    public void setOnViewClickedWhenDisabledListener(OnViewClickedWhenDisabledListener listener){
        this.onViewClickedWhenDisabledListener=listener;
    }

    /**
     * Without attributes the switch keeps its field defaults: on and enabled.
     */
    public SwitchButton(Context context) {
        super(context);
        this.context = context;
        initSubviews();
    }

    public SwitchButton(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        readAttributeSet(attrs);
        initSubviews();
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
        readAttributeSet(attrs);
        initSubviews();
    }

    /**
     * Must run before initSubviews, which decodes the bitmaps from these ids and sets the first
     * position from state.
     */
    void readAttributeSet(AttributeSet attrs){
        resGloss = -1;
        resBall = -1;
        resOff = -1;
        resOn = -1;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_dallarel_widget_SwitchButton);
        int nIndexCount = a.getIndexCount();
        int attr;
        for(int i=0;i<nIndexCount;i++){
            attr = a.getIndex(i);
            // getIndex yields the position within the styleable array. The case numbers therefore
            // follow the attribute order declared for com_dallarel_widget_SwitchButton, and
            // reordering that declaration changes their meaning.
            switch(attr){
            case 0:
                state = a.getBoolean(attr,false);
                break;
            case 1:
                enable = a.getBoolean(attr,true);
                break;
            case 2:
                resGloss = a.getResourceId(attr,-1);
                break;
            case 3:
                resOn = a.getResourceId(attr,-1);
                break;
            case 4:
                resOff = a.getResourceId(attr,-1);
                break;
            case 5:
                resBall = a.getResourceId(attr,-1);
                break;
            }
        }
        a.recycle();
    }
    /**
     * Children are added back to front, so the handle is drawn above the gloss, which covers both
     * tracks. The widths read from the decoded bitmaps set every later position limit.
     */
    void initSubviews(){
        myFling = new MoveAnimation(context);
        gesDetector = new GestureDetector(this);
        myScroller = new Scroller(context);
        resOn = (resOn==-1 ? R.drawable.switch_on:resOn);
        resOff = (resOff==-1 ? R.drawable.switch_off:resOff);
        resGloss = (resGloss==-1 ? R.drawable.switch_gloss:resGloss);
        resBall = (resBall==-1 ? R.drawable.switch_handle:resBall);

        bBall = BitmapFactory.decodeResource(this.getResources(), resBall);
        bOn = BitmapFactory.decodeResource(this.getResources(), resOn);
        bOff = BitmapFactory.decodeResource(this.getResources(), resOff);
        bBackground = BitmapFactory.decodeResource(this.getResources(), resGloss);

        width = bOn.getWidth();
        height = bOn.getHeight();
        ballWidth = bBall.getWidth();
        ballHeight = bBall.getHeight();
        bwidth = bBackground.getWidth();
        ballHeight = bBackground.getHeight();

        vOn = new ImageView(context);
        vOff = new ImageView(context);
        vBall = new ImageView(context);
        vBackground = new ImageView(context);

        vOn.setImageBitmap(bOn);
        vOff.setImageBitmap(bOff);
        vBall.setImageBitmap(bBall);
        vBackground.setImageBitmap(bBackground);

        addView(vOn);
        addView(vOff);
        addView(vBackground);
        addView(vBall);
        // Starts the snap toward the initial side; the listener fields are still null here, so no
        // callback fires.
        if(state) switchToOn();
        else switchToOff();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for(int index=0;index<getChildCount();index++) {
            final View child = getChildAt(index);
            // Each child is measured with an unspecified size, so each image view takes its
            // bitmap's natural size whatever the parent allows.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // event.getAction()&255 =event.getActionMasked()
        action &= MotionEvent.ACTION_MASK;
        // Keeps ancestors such as a scrolling or refreshing parent from taking over the drag;
        // released again on ACTION_UP.
        requestDisallowInterceptTouchEvent(true);
        boolean res = gesDetector.onTouchEvent(event);
        // Only handle the raw events when the gesture detector did not consume them
        if(!res&&enable){
            // It depends on action to do what function
                switch(action){
                case MotionEvent.ACTION_DOWN:
                    lastX =event.getX();
                    lastY =event.getY();
                    break;
                    case MotionEvent.ACTION_MOVE:
                            // Each move shifts the images by the change in x since the previous
                            // event, so small steps add up to the finger's total travel.
                            mode = MODE_DRAG;
                            // Copy the value of event.getX() to a independent value x
                            float x = event.getX();
                                float diff_x = x-lastX;
                                // Reset the last value of event.getX()
                                lastX = x;
                            moveViewByDiffX(diff_x);
                            break;
                    case MotionEvent.ACTION_UP:
                        // 释放所有手指
                        requestDisallowInterceptTouchEvent(false);
                        actionUp();
                }
        };
        // Always claims the event so the rest of the gesture keeps arriving here.
        return true;

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Positions follow state rather than the drag in progress, so any relayout snaps the
        // images to the settled side. In the off branch the on image is shifted left by
        // getWidth()-ballWidth, for example -60 for a 100 px view and a 40 px handle.
        if(state){
            vOn.layout(0, 0, width, getHeight());
            int left0 = getWidth()*2-ballWidth-width;
            vOff.layout(left0, 0, left0 + width, getHeight());
            vBall.layout(getWidth()-ballWidth, 0, getWidth(), 0+ballHeight);
        } else{
            vOff.layout(getWidth()- width, 0, getWidth(), getHeight());
            vBall.layout(0, 0, ballWidth, 0+ballHeight);
            int left0 = -(getWidth()-ballWidth);
            vOn.layout(left0, 0, left0 + width, getHeight());
        }
        // Resyncs the shared offset with the laid-out position so later moves start from it.
        paddingLeft = vOn.getLeft();
        vBackground.layout(0, 0, getWidth(), getHeight());
    }

    void moveViewByDiffX(float diff_x){
        int dx = Math.round(diff_x);
        // A step that would pass either end is ignored whole rather than shortened. With bwidth
        // 100 and ballWidth 40 the offset stays within -60 to 0, so from -55 a step of -10 does
        // nothing.
        if(paddingLeft+dx<-(bwidth-ballWidth)) return;
        if(paddingLeft+dx>0) return;

        // Set all Imageview positions
        vOn.offsetLeftAndRight(dx);
        vOff.offsetLeftAndRight(dx);
        vBall.offsetLeftAndRight(dx);
        paddingLeft = vOn.getLeft();
        invalidate();
    }

    void moveLeft(){
        // Distance from the current offset to the off end. From paddingLeft -20 with bwidth 100
        // and ballWidth 40 it is -(100-40-20) = -40, ending at -60.
        int diff_x = -(bwidth-ballWidth+paddingLeft);
        myFling.startFling(1,diff_x);
    }
    void moveRight(){
        // Distance back to offset 0, the on end.
        int diff_x = -paddingLeft;
        myFling.startFling(1,diff_x);
    }

    void actionUp(){
        // Snap to whichever side the handle has been dragged past the middle of
        if(paddingLeft<-(bwidth/2-ballWidth/2)){
            switchToOff();
        }else{
            switchToOn();
        }
    }

    /** 
     * 如果瞬间己经切换到on就不做任何事
     * 否则调用moveRight使状态到ON
     */
    public void switchToOn(){
        // The listener fires only on a real change, but the move still runs to snap a partly
        // dragged handle back to its side.
        boolean changedFlag = false;
        if (state == STATE_OFF){changedFlag = true;}
        state = STATE_ON;
        moveRight();
        mode = MODE_IDLE;
        if (stateChangedListener != null && changedFlag)
            stateChangedListener.stateChangedListener(this, state);
    }

    /**
     * 用程序切换
     * @param state
     */
    public void switchByProgram(boolean state){
        // Unlike switchToOn and switchToOff, these program paths never call the
        // StateChangedListener.
        if(state == STATE_ON) switchToOnByProgram();
        else switchToOffByProgram();
    }

    /**
     * 直接设置状态到on
     */
    protected void switchToOnByProgram(){
        state = STATE_ON;
        moveRight();
        mode = MODE_IDLE;
    }

    /**
     * 直接设置状态到off
     */
    protected void switchToOffByProgram(){
        state = STATE_OFF;
        moveLeft();
        mode = MODE_IDLE;
    }

    /**
     * 如果手指离开时己经切换到off就不做任何事
     * 否则调用moveLeft使状态到OFF
     */
    public void switchToOff(){
        boolean changedFlag = false;
        if (state == STATE_ON){changedFlag = true;}
        state = STATE_OFF;
        moveLeft();
        mode = MODE_IDLE;
        if (stateChangedListener != null && changedFlag) {
            stateChangedListener.stateChangedListener(this, state);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    // Handle fling action only, the horizontal distance must exceed 10
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if(enable){
            float diff_x = e2.getX()-e1.getX();
            // Direction sets the target side. A fling toward the current side still returns true,
            // so onTouchEvent skips its raw handling, including the snap in actionUp.
            if(diff_x>10){
                if(!state) switchToOn();
                mode = MODE_FLING;
                return true;
            }else if(diff_x<-10){
                if(state) switchToOff();
                mode = MODE_FLING;
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // When disabled, a tap only reports the current state to the disabled-click listener and
        // is left unconsumed.
        if(!enable){
            if(onViewClickedWhenDisabledListener!=null)onViewClickedWhenDisabledListener.onViewClickedListener(state);
            return false;
        }else{
            // A tap flips the state, and the switch it calls animates the handle and notifies the
            // listener.
            mode = MODE_SINGLETAP;
            showAniamtion = true;
            if(state){
                switchToOff();
            }else{
                switchToOn();
            }
            return true;
        }
    }

    boolean showAniamtion = false;

    void animationWhenRelease(View view,int dx){
        int left = view.getLeft();
        //startX,endX,startY,endY
        TranslateAnimation myAni = new TranslateAnimation(left,left+dx,0,0);
        myAni.setDuration(1000);
        myAni.setFillAfter(true);
        myAni.setFillEnabled(true);
        myAni.setFillBefore(true);
        myAni.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator
        ));
        view.startAnimation(myAni);
        myAni.setAnimationListener(new TranslateAnimation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation arg0) {
            }
            @Override public void onAnimationRepeat(Animation animation) {            }
            @Override public void onAnimationStart(Animation animation) {            }
        });
    }

    // 实现改变后状态切换的监听器StateChangedListener 方法
    public interface StateChangedListener{
        void stateChangedListener(View view,boolean state);
    }
    StateChangedListener stateChangedListener = null;

    /**
     * Called on a tap while the switch is disabled, with the unchanged state.
     */
    public interface OnViewClickedWhenDisabledListener{
        void onViewClickedListener(boolean state);
    }
    OnViewClickedWhenDisabledListener onViewClickedWhenDisabledListener = null;


    /**
     * Animates a move by posting itself on the view each frame and applying only the change in
     * scroller x since the last frame, so animation and dragging share moveViewByDiffX and its
     * limits.
     */
    class MoveAnimation implements Runnable {

        public MoveAnimation(Context context) {
            scroller = new Scroller(context,new AccelerateDecelerateInterpolator());
        }
        Scroller scroller;
        int lastX = 0;
        void startFling(int vel,int offsetX){
            // The scroller runs from 0 to offsetX over 200 ms, and lastX restarts at 0 so the
            // first frame's change is measured from the start.
            scroller.startScroll(0, 0, offsetX, 0, 200);
            lastX = 0;
            post(this);
        }
        boolean isFlinging(){
            return !scroller.isFinished();
        }
        void forceFinished(){
            if(!scroller.isFinished()){
                scroller.forceFinished(true);
            }
        }
        @Override
        public void run() {
            if(!scroller.isFinished()){
                boolean more = scroller.computeScrollOffset();
                //computeScrollOffset() animates the values
                //getCurrX() gives the X position based on how long has passed since previous call
                int x = scroller.getCurrX();
                // Changes are whole pixels because Scroller returns int positions; a frame with no
                // change moves nothing.
                int diff_x = x-lastX;
                if(diff_x!=0){
                    lastX = x;
                    moveViewByDiffX(diff_x);
                }
                // Reposts itself until computeScrollOffset reports that the scroll is done.
                if(more){
                    post(this);
                }
            }

        }
    }
}
