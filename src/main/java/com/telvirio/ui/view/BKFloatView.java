/*
 * Floating logo button drawn as a window on an activity's WindowManager, with a second "hide zone"
 * window that sits parked below the screen. init reads the screen size, builds both windows'
 * LayoutParams, adds both windows and schedules an auto-dock animation. onInterceptTouchEvent
 * records where the finger lands and starts taking events once movement passes touch slop.
 * onTouchEvent then drags the window, raises the hide zone and switches its tip text while the
 * logo overlaps edgeRect. On release the logo snaps to the nearer side edge, and if it was dropped
 * on the zone the button hides instead. A tap opens the platform web dialog, and activity and
 * permission results are forwarded to that dialog.
 */
package com.telvirio.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvirio.baselib.network.download.DownloadManager;
import config.SdkConfig;
import com.telvirio.plugin.manager.SDKManager;
import com.telvirio.ui.dialog.BKPaltformWebDialog;
import ui.image.ImageLoader;
import ui.image.ResourceLookup;
import ui.image.ScreenUtils;

import java.io.File;

public class BKFloatView extends FrameLayout {

    /**
     * Singleton: the activity passed in owns the windows. A call with another activity (the first
     * one finished or was recreated) makes a new view for it.
     */
    private static volatile BKFloatView instance;

    /**
     * With START|TOP gravity, x and y are the logo window's top-left corner in screen pixels.
     */
    private WindowManager.LayoutParams viewParams;
    /**
     * 是否已经隐藏了
     */
    private boolean hidden = false;

    /**
     * Kept so activity results and permission results can be forwarded to the dialog that is
     * currently open.
     */
    private BKPaltformWebDialog webDialog;
    /**
     * 3秒内不允许再次显示
     */
    private long lastClickTime;

    /**
     * The activity's own window manager, so both windows are tied to that activity.
     */
    private WindowManager windowManager;

    private Activity activity = null;
    private Handler handler;
    private FrameLayout hideView;
    /**
     * 4秒后隐藏
     */
    private final int hideDelay = 4000;
    /**
     * 上限限制
     */
    private int topLimit = 0;
    /**
     * 屏幕宽高
     */
    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * 隐藏区域宽高
     */
    private int viewHeight = 0;
    private int viewWidth = 0;

    private ImageView logoView;


    /**
     * Window parameters for hideView. Its y switches between parked (500 dp below the screen
     * bottom) and shown (100 dp above the bottom) through setState.
     */
    private WindowManager.LayoutParams hideParams;
    /**
     * True while a drag has the logo overlapping edgeRect. On release it decides between hiding
     * the button and snapping it to an edge.
     */
    private boolean showingTip = false;
    /**
     * 按下时鼠标相对view左上角的偏移
     */
    private int touchOffsetX = 0;
    private int touchOffsetY = 0;
    /**
     * Cleared when a drag undoes a dock animation, and set again when any setAnimation run ends.
     */
    private boolean animationIdle = true;
    /**
     * 当前悬浮按钮是否靠右
     */
    private boolean onRight = false;
    /**
     * Drop target in screen pixels. It spans the hide zone's width less 10 dp on each side, and
     * runs vertically from 100 dp above the bottom for viewHeight, the spot where setState(0)
     * shows the zone.
     */
    private Rect edgeRect;
    /**
     * 悬浮球宽度的一半
     */
    private int halfLogoWidth = 0;
    /**
     * 判断滑动或单击
     */
    private int touchSlop = 0;
    /**
     * Set once dockRunnable has played the dock animation. The next drag, tap or configuration
     * change plays the undock animation first and clears it.
     */
    private boolean pendingDock = false;
    /**
     * 1 means the hide zone is parked off-screen and 0 means it is shown. It starts at 1 to match
     * the initial hideParams.y.
     */
    private int state = 1;

    /**
     * Activities are compared by identity, so a recreated activity gets a fresh view whose init
     * adds new windows to that activity.
     */
    public static BKFloatView getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            synchronized (BKFloatView.class) {
                if (instance == null || instance.activity != activity) {
                    instance = new BKFloatView(activity);
                }
            }
        }
        return instance;
    }

    /**
     * init casts the context to Activity, so any other Context throws ClassCastException.
     */
    public BKFloatView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 隐藏悬浮按钮
     */
    public void hide() {
        // Hiding twice does nothing.
        if (hidden) {
            return;
        }
        // 显示标记为false
        hidden = true;
        setVisibility(GONE);

        Log.e("floatview", "float hide");

        // Besides going GONE, the window is moved 500 dp below the screen bottom.
        viewParams.x = 0;
        viewParams.y = screenHeight + ScreenUtils.dpToPx(activity, 500);
        windowManager.updateViewLayout(this, viewParams);

    }

    public void updateIcon() {
        // An empty floatIconUrl uses the bundled icon. Otherwise a file already downloaded is
        // used, and if none exists the URL is loaded directly and a download starts so later calls
        // find the file.
        if (TextUtils.isEmpty(SdkConfig.floatIconUrl)) {
            Drawable drawable = ResourceLookup.getDrawable(activity, "bk_ic_float");
            ImageLoader.load(logoView,drawable);
        } else {
            DownloadManager.getInstance().hasDownloadedFile(activity, SdkConfig.floatIconUrl, new DownloadManager.HasFileListener() {
                @Override
                public void exist(String path) {
                    Log.e("ddddddddd","==exist="+path);
                    ImageLoader.loadFile(logoView, new File(path));
                }

                @Override
                public void unExist() {
                    Log.e("ddddddddd","==unExist=");
                    ImageLoader.load(logoView, SdkConfig.floatIconUrl);
                    DownloadManager.getInstance().download(activity, SdkConfig.floatIconUrl, null);
                }
            });
        }
    }

    /**
     * 显示悬浮按钮
     */
    public void show() {
        hidden = false;
        if (getVisibility() == GONE) {
            // Visibility comes back only when the init bean's user_float is 1. Otherwise the
            // position is reset but the view stays GONE.
            if (SDKManager.getInstance().getInitBean().getUser_float()==1){
                setVisibility(VISIBLE);
            }
        }
        viewParams.x = 0;
        viewParams.y = (int) (screenHeight / 4.0);
        windowManager.updateViewLayout(this, viewParams);
        updateIcon();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (hidden) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        // The dock animation is undone before the logo is repositioned, so it does not keep its
        // rotated, half-shifted pose.
        if (pendingDock) {
            setAnimation(true);
            pendingDock = false;
        }
        // The real size includes system bars and is read again because rotation swaps width and
        // height.
        Point realSize = new Point();
        windowManager.getDefaultDisplay().getRealSize(realSize);
        screenWidth = realSize.x;
        screenHeight = realSize.y;
        int orientation = newConfig.orientation;

        // After every configuration change the logo moves to the left edge at mid-height, and
        // onRight is reset so the next dock rotates toward the left.
        viewParams.x = 0;
        viewParams.y = screenHeight / 2;
        windowManager.updateViewLayout(this, viewParams);
        onRight = false;

        Log.e("ddddddfdddd", "======");

        // The zone's x and edgeRect are recomputed for the new width. hideParams reaches the
        // window manager only on the next state change in setState.
        int x = (screenWidth - viewWidth) / 2;
        int y = screenHeight - ScreenUtils.dpToPx(activity, 100);
        hideParams.x = x;
        hideParams.y = screenHeight + ScreenUtils.dpToPx(activity, 500);
        // Example with 1 dp = 3 px, a 1080 px wide and 2340 px tall screen: viewWidth 390 and
        // viewHeight 285 give x = 345 and y = 2040, so edgeRect is (375, 2040, 705, 2325).
        edgeRect = new Rect(x + ScreenUtils.dpToPx(activity, 10), y, x + viewWidth - ScreenUtils.dpToPx(activity, 10), y + viewHeight);

    }

    private void init(Context context) {
        // A Handler with no argument binds to the calling thread's looper, so init must run on a
        // looper thread, in practice the UI thread.
        handler = new Handler();
        activity = (Activity) context;
        windowManager = activity.getWindowManager();

        // A drag cannot take the logo's top above the status bar height.
        topLimit = ScreenUtils.getStatusBarHeight(activity);
        viewHeight = ScreenUtils.dpToPx(activity, 95);
        viewWidth = ScreenUtils.dpToPx(activity, 130);
        // 屏幕宽高适配处理
        Point realSize = new Point();
        windowManager.getDefaultDisplay().getRealSize(realSize);
        screenWidth = realSize.x;
        screenHeight = realSize.y;
        Log.e("TEGEGF", "mScreenWidth:" + screenWidth + "  mScreenHeig:" + screenHeight);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();


        // 隐藏按钮布局属性
        hideParams = new WindowManager.LayoutParams();
        // NOT_FOCUSABLE leaves key and input-method events with the activity. NOT_TOUCH_MODAL lets
        // touches outside the window reach windows behind it. NO_LIMITS allows the window to sit
        // below the screen, where the hide zone is parked.
        hideParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;

        hideParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        hideParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        hideParams.gravity = Gravity.START | Gravity.TOP;
        hideParams.format = PixelFormat.RGBA_8888;
        // The zone is centred horizontally and parked 500 dp below the screen bottom until
        // setState(0) lifts it.
        int x = (screenWidth - viewWidth) / 2;
        int y = screenHeight - ScreenUtils.dpToPx(activity, 100);

        hideParams.x = x;
        hideParams.y = screenHeight + ScreenUtils.dpToPx(activity, 500);


        edgeRect = new Rect(x + ScreenUtils.dpToPx(activity, 10), y, x + viewWidth - ScreenUtils.dpToPx(activity, 10), y + viewHeight);

        // 拖动按钮布局属性
        viewParams = new WindowManager.LayoutParams();
        // 高度和宽度
        viewParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        viewParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        viewParams.format = PixelFormat.RGBA_8888;
        viewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        viewParams.gravity = Gravity.START | Gravity.TOP;
        viewParams.x = 0;
        viewParams.y = (int) (screenHeight / 4.0);


        try {
            // The flag is set before addView, so it stays true even if adding a window throws.
            SdkConfig.floatEnabled = true;
            // 添加拖动按钮
            windowManager.addView(createView(), viewParams);
            // createView returns this view, which starts GONE until show() finds user_float equal
            // to 1.
            setVisibility(GONE);
            // 添加隐藏FrameLayout
            windowManager.addView(hideView, hideParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first dock happens 4 s after creation unless a touch-down removes it first.
        handler.postDelayed(autoDockRunnable, hideDelay);
    }


    /**
     * 自动吸附到边上的任务
     */
    private final Runnable autoDockRunnable = new Runnable() {
        @Override
        public void run() {
            // onInterceptTouchEvent removes autoDockRunnable, so a touch cancels the dock only
            // while the 4 s delay is still pending.
            handler.postDelayed(dockRunnable, 0);
        }
    };

    /**
     * 重置悬浮按钮吸附到屏幕边缘
     */
    private final Runnable dockRunnable = new Runnable() {
        @Override
        public void run() {
            // Plays the dock pose and records that it must be undone.
            setAnimation(false);
            pendingDock = true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 移动到该点
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            // The touch-down offset is recorded in onInterceptTouchEvent, so nothing is needed
            // here.
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (pendingDock) {
                    animationIdle = false;
                    setAnimation(true);
                    pendingDock = false;
                }
                // Lifts the hide zone into view for the duration of the drag.
                setState(0);
                // Tests the logo's four corners at the position set by the previous move. Any
                // corner inside edgeRect counts as over the zone.
                if (edgeRect.contains(viewParams.x, viewParams.y) ||
                        edgeRect.contains(viewParams.x + logoView.getWidth(), viewParams.y)
                        || edgeRect.contains(viewParams.x, viewParams.y + logoView.getHeight())
                        || edgeRect.contains(viewParams.x + logoView.getWidth(), viewParams.y + logoView.getHeight())
                ) {
                    // showingTip makes each text swap happen once per entry or exit rather than on
                    // every move.
                    if (!showingTip) {
                        TextView textView = (TextView) hideView.getChildAt(0);
                        textView.setText(ResourceLookup.getString(activity,"bk_float_hide_tip"));
                        showingTip = true;
                    }
                } else {
                    if (showingTip) {
                        showingTip = false;
                        TextView textView = (TextView) hideView.getChildAt(0);
                        textView.setText(ResourceLookup.getString(activity,"bk_float_show_tip"));
                    }
                }

                // Keeps the finger at the same offset inside the logo. Example with topLimit 60
                // and touchOffsetY 30: raw y 50 puts the top at 60, and raw y 70 puts it at 40.
                viewParams.x = x - touchOffsetX;
                if (y < topLimit) {
                    viewParams.y = topLimit;
                } else {
                    viewParams.y = y - touchOffsetY;
                }

                windowManager.updateViewLayout(this, viewParams);
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_UP falls through into the CANCEL handling on purpose.
                performClick();
                // 抬起后继续执行吸附
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the half the finger is in. Example with a 1080 px screen and a 100 px
                // logo: x = 700 gives viewParams.x = 980 on the right.
                if (x > screenWidth / 2) {
                    viewParams.x = screenWidth - halfLogoWidth * 2;
                    onRight = true;
                } else {
                    viewParams.x = 0;
                    onRight = false;
                }

                setState(1);
                // A drop on the zone hides the button, and no auto-dock is scheduled.
                if (showingTip) {
                    hide();
                } else {
                    // Clamps the top between 0 and screenHeight minus the logo's width, which also
                    // serves as its height here.
                    int top = y - touchOffsetY;
                    top = Math.min(top, (screenHeight - halfLogoWidth * 2));
                    top = Math.max(top, 0);

                    viewParams.y = top;
                    windowManager.updateViewLayout(this, viewParams);
                    handler.postDelayed(autoDockRunnable, hideDelay);
                    break;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 根据位置设置悬浮按钮的拉伸动画
     */
    public void setAnimation(boolean undock) {
        Animation rotateAnimation;
        Animation translateAnimation;
        // undock = true undoes a dock by rotating back to 0/360 with no shift. false docks it by
        // rotating to 90 (left) or 270 (right) and sliding half the logo width toward that edge.
        // FillAfter holds the end pose.
        if (undock) {
            rotateAnimation = new RotateAnimation(
                    onRight ? 270 : 90,
                    onRight ? 360 : 0,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            translateAnimation = new TranslateAnimation(
                    logoView.getLeft(),
                    logoView.getLeft(),
                    0.0f, 0.0f);
        } else {
            rotateAnimation = new RotateAnimation(
                    360,
                    onRight ? 270 : 90,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            translateAnimation = new TranslateAnimation(
                    logoView.getLeft(),
                    onRight
                            ? logoView.getLeft() + halfLogoWidth
                            : logoView.getLeft() - halfLogoWidth,
                    0.0f, 0.0f);
        }

        // Passing true makes the set's interpolator apply to both children, and setDuration on the
        // set applies 200 ms to both.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setDuration(200);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        animationSet.setDuration(200);
        logoView.startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationIdle = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ev.getX() and ev.getY() are relative to this view, so the offsets locate the finger
        // inside the floating window.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下的时候记录坐标
                touchOffsetX = (int) ev.getX();
                touchOffsetY = (int) ev.getY();

                handler.removeCallbacks(autoDockRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // 移动超过阈值时，拦截事件
                if (Math.abs(x - touchOffsetX) >= touchSlop || Math.abs(y - touchOffsetY) >= touchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reached when the logo itself kept the gesture, as a tap or long press: the zone
                // is parked and the dock timer restarts.
                setState(1);
                handler.postDelayed(autoDockRunnable, hideDelay);
                break;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    private View createView() {
        // Inflating with this as root attaches the layout to this view and returns this, so
        // frameLayout is this view.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this.activity).inflate(this.getResId("bk_float_view", "layout"), this);
        // Inflated without a parent so it can be added as its own window. Its first child must be
        // a TextView, because onTouchEvent casts it.
        this.hideView = (FrameLayout) LayoutInflater.from(this.activity).inflate(this.getResId("bk_float_hide", "layout"), null);
        this.hideView.setVisibility(View.VISIBLE);
        this.logoView = frameLayout.findViewById(this.getResId("float_iv_logo", "id"));
        // The logo's width is known only after the first layout. Until then halfLogoWidth is 0, so
        // a snap to the right sets x to screenWidth.
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除观察器，避免重复回调
                frameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                halfLogoWidth = logoView.getWidth() / 2;
            }
        });


        logoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                setState(0);
                return true;
            }
        });
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps less than 3 s after the last accepted tap are ignored. lastClickTime starts
                // at 0, so the first tap is always accepted.
                if (System.currentTimeMillis() - lastClickTime > 3000) {
                    lastClickTime = System.currentTimeMillis();
                } else {
                    return;
                }

                if (pendingDock) {
                    setAnimation(true);
                    pendingDock = false;
                }

                // With an empty platformUrl the tap only does the throttling and undocking.
                if (SdkConfig.platformUrl.isEmpty()) {
                    return;
                } else {
                    webDialog = new BKPaltformWebDialog(activity, SdkConfig.platformUrl);
                    webDialog.show();
                }
            }
        });

        updateIcon();

        return this;
    }


    private synchronized void setState(int newState) {
        // The XOR is non-zero only when the state changes, so repeated calls with the same state
        // skip the window update.
        if ((state ^ newState) != 0) {
            if (hideParams == null) {
                return;
            }
            state = newState;
            if (state == 1) {
                // Parked 500 dp below the bottom, or, for state 0, 100 dp above the bottom, where
                // edgeRect's top also sits.
                hideParams.y = screenHeight + ScreenUtils.dpToPx(activity, 500);

            } else {
                hideParams.y = screenHeight - ScreenUtils.dpToPx(activity, 100);
            }
            windowManager.updateViewLayout(hideView, hideParams);
        }
    }

    private int getResId(String resName, String resType) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app
        // package.
        return this.activity.getResources().getIdentifier(resName, resType, this.activity.getPackageName());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go only to a dialog that is still showing. Permission results go to any
        // dialog created so far.
        if (this.webDialog != null && this.webDialog.isShowing()) {
            this.webDialog.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.webDialog != null) {
            this.webDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
