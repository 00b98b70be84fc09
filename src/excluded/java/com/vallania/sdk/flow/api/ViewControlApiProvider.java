/*
 * Applies a JSON configuration to registered Android views and turns their raw touches into
 * filtered click notifications. Calls arrive through execute, which dispatches on a method name:
 * init stores the configuration, registerViewByTag records a view under a tag and a control type
 * and calls setupViewControl, and the unregister, reset and destroy paths undo that state.
 * setupViewControl reads the control type's entry to set visibility and clickability and installs
 * a CustomTouchListener. That listener applies the area and press-duration rules, updates a
 * per-control-type counter and checks it against the click-count rule before invoking the single
 * shared clickListener. Because setupViewControl runs only at registration, init must come before
 * registerViewByTag, or the view gets the fallback listener.
 */
package com.vallania.sdk.flow.api;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.CommonLog;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ClickAreaConfig;
import com.vallania.sdk.flow.model.ClickCountConfig;
import com.vallania.sdk.flow.model.ComponentIntermediateState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 页面视图控制组件实现类
 */
public class ViewControlApiProvider implements ApiProvider {
    
    /**
     * Whole configuration passed to init, read fresh on every setupViewControl call; null until
     * init succeeds, and replacing it does not touch views already set up.
     */
    public JSONObject config;
    /**
     * Tag to view, filled by registerViewByTag; its views are the ones whose touch listeners the
     * unregister paths remove.
     */
    public final ConcurrentHashMap<String, View> viewsByTag;
    /**
     * Counts keyed by control type, not by tag, so every view registered with the same control
     * type shares one counter.
     */
    public final ConcurrentHashMap<String, Integer> clickCounts;
    /**
     * Tag to the control type it was registered with, kept so unregisterViewByTag can find which
     * counter to reset.
     */
    private final ConcurrentHashMap<String, String> controlTypesByTag = new ConcurrentHashMap<>();
    /**
     * One listener for all views; each accepted click from any registered view reaches it, and
     * destroy sets it back to null.
     */
    public ViewControlClickListener clickListener;
    
    public interface ViewControlClickListener {
        void onViewClick();
    }
    
    public ViewControlApiProvider() {
        this.viewsByTag = new ConcurrentHashMap<>();
        this.clickCounts = new ConcurrentHashMap<>();
    }
    
    /**
     * Every branch except unregisterAllView and resetClickCount reports through the callback, and
     * any exception thrown by a handler is turned into a false result.
     */
    @Override
    public final void execute(String methodName, Object args, ComponentIntermediateState state, 
                       FlowContext context, boolean isRequest, ApiResultCallback callback) {
        try {
            VallaniaLog.d("ViewControlApiProvider execute");
            
            switch (methodName) {
                case "init":
                    init(args, callback);
                    break;
                case "registerViewByTag":
                    registerViewByTag(args, callback);
                    break;
                case "unregisterViewByTag":
                    unregisterViewByTag(args, callback);
                    break;
                // These two branches never call the callback, so a caller waiting on a result for
                // them gets none.
                case "unregisterAllView":
                    unregisterAllView();
                    break;
                case "resetClickCount":
                    resetClickCount();
                    break;
                case "setClickListener":
                    setClickListener(args, callback);
                    break;
                // Full teardown: listeners and both tag maps, then all counters, then the shared
                // click listener, reported as success.
                case "destroy":
                    unregisterAllView();
                    resetClickCount();
                    clickListener = null;
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    break;
                
                default:
                    VallaniaLog.d("ViewControlApiProvider Unknown method: " + methodName);
                    if (callback != null) callback.onResult(false);
                    break;
            }
        } catch (Exception e) {
            VallaniaLog.e(CommonLog.join("ViewControlApiProvider execute failed: ", methodName));
            if (callback != null) callback.onResult(false);
        }
    }
    
    public final void setupViewControl(View targetView, String controlType) {
        try {
            // Each missing or disabled level of the configuration ends in the fallback listener,
            // so a registered view still reports plain clicks without any configuration.
            if (config == null) {
                VallaniaLog.d(("ViewControlApiProvider No config available for: " + controlType));
                setFallbackListener(targetView, controlType);
                return;
            }
            
            // A configuration without an "enabled" key counts as enabled.
            boolean enabled = config.optBoolean("enabled", true);
            if (!enabled) {
                VallaniaLog.d(("ViewControlApiProvider config is not enabled"));
                setFallbackListener(targetView, controlType);
                return;
            }
            
            JSONObject controls = config.optJSONObject("controls");
            if (controls == null) {
                VallaniaLog.d(("ViewControlApiProvider No controls configuration"));
                setFallbackListener(targetView, controlType);
                return;
            }
            
            // Control types are looked up by exact key inside "controls", e.g.
            // {"controls":{"close":{...}}} for controlType "close".
            JSONObject controlConfig = controls.optJSONObject(controlType);
            if (controlConfig == null) {
                VallaniaLog.d(("ViewControlApiProvider No config for control: " + controlType));
                setFallbackListener(targetView, controlType);
                return;
            }
            
            // 设置可见性
            String visible = controlConfig.optString("visible", "visible").toLowerCase();
            // The value is lower-cased first, so "GONE" also works; any other string leaves the
            // view's current visibility unchanged.
            if ("visible".equals(visible)) {
                targetView.setVisibility(View.VISIBLE);
            } else if ("gone".equals(visible)) {
                targetView.setVisibility(View.GONE);
            } else if ("invisible".equals(visible)) {
                targetView.setVisibility(View.INVISIBLE);
            }
            
            // 处理可点击配置
            boolean clickable = controlConfig.optBoolean("clickable", true);
            targetView.setClickable(clickable);
            
            // When clickable is false, setOnTouchListener is not called, so whatever touch
            // listener the view already had stays in place.
            if (clickable) {
                String touchType = controlConfig.optString("touchType", "click").toLowerCase();
                VallaniaLog.d(("ViewControlApiProvider controlType=" + controlType + " touchType:" + touchType));
                
                // 构建点击区域配置
                JSONObject clickAreaConfig = controlConfig.optJSONObject("clickArea");
                // The area fields are overwritten only when a "clickArea" object is present;
                // without it the config keeps whatever the constructor gives.
                ClickAreaConfig areaConfig = new ClickAreaConfig(0);
                if (clickAreaConfig != null) {
                    areaConfig.enabled = clickAreaConfig.optBoolean("enabled", false);
                    // Percentage is the share of the view's height or width that accepts touches,
                    // defaulting to 100 (the whole side).
                    areaConfig.percentage = clickAreaConfig.optInt("percentage", 100);
                    areaConfig.position = clickAreaConfig.optString("position", "").toLowerCase();
                    
                    VallaniaLog.d((("ViewControlApiProvider controlType=" + controlType
                            + " area config : clickAreaEnabled_" + areaConfig.enabled
                            + " clickAreaPercentage_" + areaConfig.percentage
                            + " clickAreaPosition=" + areaConfig.position)));
                }
                
                // 构建点击计数配置
                JSONObject clickCountConfig = controlConfig.optJSONObject("clickCount");
                // Same pattern for the count rule: fields change only if a "clickCount" object
                // exists.
                ClickCountConfig countConfig = new ClickCountConfig(0);
                if (clickCountConfig != null) {
                    countConfig.enabled = clickCountConfig.optBoolean("enabled", false);
                    // effectiveClick is the click number from which callbacks start, default 1, so
                    // the first click already succeeds.
                    countConfig.effectiveClick = clickCountConfig.optInt("effectiveClick", 1);
                    
                    VallaniaLog.d((("ViewControlApiProvider controlType=" + controlType
                            + " clickCount config : clickCountEnabled_" + countConfig.enabled
                            + " clickCountEffective=" + countConfig.effectiveClick)));
                }
                
                // 设置触摸监听器
                 targetView.setOnTouchListener(new CustomTouchListener(touchType, areaConfig, countConfig, controlType) {
                     // Each accepted touch is forwarded to handleViewClick, tying this view to the
                     // shared clickListener.
                     @Override
                     public void onClickSuccess(View v, String controlType, float rawX, float rawY) {
                        handleViewClick(v, controlType, rawX, rawY);
                    }
                });
            }
            
            VallaniaLog.d((("ViewControlApiProvider Setup control for: " + controlType)));
        } catch (Exception e) {
            VallaniaLog.e("ViewControlApiProvider setupViewControl failed for: " + controlType);
        }
    }
    
    /**
     * 处理View点击事件
     */
    private void handleViewClick(View v, String controlType, float rawX, float rawY) {
        // The view and raw coordinates are not passed on; the listener only learns that a click
        // happened, and exceptions it throws are logged here instead of reaching the touch code.
        try {
          
            // 通知外部点击监听器
            if (clickListener != null) {
                clickListener.onViewClick();
            }
        } catch (Exception e) {
            VallaniaLog.e("ViewControlApiProvider handleViewClick failed for: " + controlType);
        }
    }
    
    /**
     * 设置降级监听器
     */
    public final void setFallbackListener(View targetView, String controlType) {
        // Fixed "click" type with null area and null count: the whole view is the hit area,
        // presses over 300 ms are rejected, and every in-area click is effective.
        VallaniaLog.d("ViewControlApiProvider viewControl 执行兜底策略: " + controlType);
        targetView.setOnTouchListener(new CustomTouchListener("click", null, null, controlType) {
            @Override
            public void onClickSuccess(View v, String controlType, float rawX, float rawY) {
                handleViewClick(v, controlType, rawX, rawY);
            }
        });
    }
    
    /**
     * 增加点击计数
     */
    public final void incrementClickCount(String controlType) {
        try {
            // Read-then-put, so a missing key starts at 0 and becomes 1 after the first accepted
            // touch.
            if (clickCounts != null) {
                int currentCount = clickCounts.getOrDefault(controlType, 0);
                clickCounts.put(controlType, currentCount + 1);
            }
        } catch (Exception e) {
            VallaniaLog.e(BannerLogger.format("    >> [ViewControlApiProvider] incrementClickCount Failed: ", e));
        }
    }
    
    /**
     * 判断是否满足点击次数条件
     */
    public final boolean isEffectiveClick(ClickCountConfig config, String controlType) {
        try {
            // A null or disabled count rule, or effectiveClick of zero or less, lets every click
            // through.
            if (config == null) {
                VallaniaLog.d(("ViewControlApiProvider clickCount controlType=" + controlType + " 功能未启用 默认点击生效"));
                return true;
            }
            
            if (!config.enabled) {
                VallaniaLog.d(("ViewControlApiProvider clickCount controlType=" + controlType + " 功能未启用 默认点击生效"));
                return true;
            }
            
            int effectiveClick = config.effectiveClick;
            Integer currentCount = clickCounts.get(controlType);
            
            // Example with effectiveClick 3: onTouch increments before this check, so clicks one
            // and two (counts 1, 2) are rejected, and click three (count 3) and every later click
            // pass until the counter is reset.
            if (effectiveClick <= 0) {
                VallaniaLog.d((("ViewControlApiProvider clickCount controlType=" + controlType + " effectiveClick 配置异常数据 默认点击生效")));
                return true;
            } else {
                // With no stored count, an entry of 0 is recorded and the call is judged as if it
                // were the first click.
                if (currentCount == null) {
                    clickCounts.put(controlType, 0);
                    int currentClick = 1;
                    VallaniaLog.d(("ViewControlApiProvider clickCount controlType=" + controlType + " currentClick=" + currentClick + " effectiveClick=" + effectiveClick));
                    return currentClick >= effectiveClick;
                } else {
                    int currentClick = currentCount;
                    VallaniaLog.d(("ViewControlApiProvider clickCount controlType=" + controlType + " currentClick=" + currentClick + " effectiveClick=" + effectiveClick));
                    return currentClick >= effectiveClick;
                }
            }
        } catch (Exception e) {
            VallaniaLog.e(BannerLogger.format("    >> [ViewControlApiProvider] isEffectiveClick Failed: ", e));
            return true; // 默认允许点击
        }
    }
    
    /**
     * 自定义触摸监听器的基类
     */
    public abstract class CustomTouchListener implements View.OnTouchListener {
        /**
         * The rules captured at construction are final; only pressed and downTime change between
         * events of one gesture.
         */
        public final String touchType;
        public final ClickAreaConfig clickArea;
        public final ClickCountConfig clickCount;
        public final String controlType;
        
        /**
         * True only while the current gesture started inside the hit area; cleared after every UP
         * or CANCEL.
         */
        public boolean pressed = false;
        /**
         * Wall-clock time of the last DOWN, used on UP to measure how long the press lasted.
         */
        public long downTime = 0;
        
        public CustomTouchListener(String touchType, ClickAreaConfig clickArea, ClickCountConfig clickCount, String controlType) {
            this.touchType = touchType;
            this.clickArea = clickArea;
            this.clickCount = clickCount;
            this.controlType = controlType;
        }
        
        /**
         * 判断触摸点是否在配置的点击区域内，未启用区域配置时按整个View判断
         */
        public static boolean isPointInArea(View view, float x, float y, ClickAreaConfig area) {
            // Coordinates are relative to the view (from MotionEvent.getX/getY) and bounds are
            // inclusive on both edges.
            if (view == null) {
                return false;
            }
            try {
                // Without an enabled area rule the hit area is the whole view.
                if (area == null || !area.enabled) {
                    return x >= 0.0F && x <= view.getWidth() && y >= 0.0F && y <= view.getHeight();
                }
                float width = view.getWidth();
                float height = view.getHeight();
                float percentage = area.percentage;
                // The position string must already be lower case, which setupViewControl ensures;
                // unknown positions fall through to the whole view.
                switch (area.position) {
                    case "bottom":
                        // Bottom strip, full width. Example: height 200 and percentage 30 give 200
                        // - 30 * 200 / 100 = 140, so y must be from 140 to 200.
                        return x >= 0.0F && x <= width && y >= height - percentage * height / 100.0F && y <= height;
                    case "center": {
                        // Band centred vertically. Example: percentage 30 gives half = 0.15, so
                        // with height 200 y must lie between 0.35 * 200 = 70 and 0.65 * 200 = 130.
                        float half = percentage / 100.0F / 2.0F;
                        return x >= 0.0F && x <= width && y >= (0.5F - half) * height && y <= (half + 0.5F) * height;
                    }
                    case "top":
                        // Top strip: with height 200 and percentage 30, y from 0 to 60.
                        return x >= 0.0F && x <= width && y >= 0.0F && y <= height * percentage / 100.0F;
                    case "left":
                        // Left strip, full height: x up to the given share of the width.
                        return x >= 0.0F && x <= width * percentage / 100.0F && y >= 0.0F && y <= view.getHeight();
                    case "right":
                        // Right strip: with width 400 and percentage 25, x from 300 to 400.
                        return x >= width - percentage * width / 100.0F && x <= width && y >= 0.0F && y <= view.getHeight();
                    default:
                        return x >= 0.0F && x <= view.getWidth() && y >= 0.0F && y <= view.getHeight();
                }
            } catch (Exception e) {
                VallaniaLog.e(BannerLogger.format("    >> [ClickAreaManager] isPointInArea Failed: ", e));
                return false;
            }
        }
        
        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            try {
                // Both DOWN and UP are tested against the area, so a press that starts inside and
                // ends outside is rejected.
                float x = event.getX();
                float y = event.getY();
                
                switch (event.getAction()) {
                    // Returning true on DOWN is what makes the view deliver the later UP or CANCEL
                    // to this listener; it also keeps the view's own onTouchEvent from seeing
                    // these events.
                    case MotionEvent.ACTION_DOWN:
                        // 检查触摸点是否在点击区域内
                        pressed = isPointInArea(v, x, y, clickArea);
                        downTime = System.currentTimeMillis();
                        return true;
                        
                    case MotionEvent.ACTION_UP:
                        // Example: a 450 ms press is dropped for touchType "click" but accepted
                        // for "touch"; any touchType other than "touch" is held to the 300 ms
                        // limit.
                        long upTime = System.currentTimeMillis();
                        // 判定条件：1. 之前按下时在区域内 2. 抬起时也在区域内 3. 点击时间不超过300ms或touchType为touch
                        if (pressed && isPointInArea(v, x, y, clickArea)
                                && ((upTime - downTime) <= 300 || "touch".equals(touchType))) {
                            // 增加点击计数
                            incrementClickCount(controlType);
                            
                            // 只有满足点击条件才回调
                            if (isEffectiveClick(clickCount, controlType)) {
                                // The counter has already been incremented, so touches rejected by
                                // the count rule still move it toward the threshold.
                                VallaniaLog.d("ViewControlApiProvider click success callback controlType=" + controlType);
                                onClickSuccess(v, controlType, event.getRawX(), event.getRawY());
                            }
                        }
                        // Reset after every UP, accepted or not, so the next gesture must start
                        // with its own DOWN.
                        pressed = false;
                        return true;
                        
                    // A cancelled gesture never produces a click.
                    case MotionEvent.ACTION_CANCEL:
                        pressed = false;
                        return true;
                }
            } catch (Exception e) {
                VallaniaLog.e(BannerLogger.format("    >> [CustomTouchListener] onTouch Failed: ", e));
            }
            // Reached for MOVE and other actions, and after an exception; returning false leaves
            // those events unhandled by this listener.
            return false;
        }
        
        /**
         * Receives the raw screen coordinates of the UP event, called only after area, duration
         * and count checks all pass.
         */
        public abstract void onClickSuccess(View v, String controlType, float rawX, float rawY);
    }
    
    /**
     * 初始化
     */
    public final void init(Object args, ApiResultCallback callback) {
        try {
            // Only a JSONObject is accepted; anything else reports false and leaves the earlier
            // config in place.
            if (args instanceof JSONObject) {
                this.config = (JSONObject) args;
                VallaniaLog.d(("ViewControlApiProvider Initialized with config"));
                if (callback != null) callback.onResult(true);;
            } else {
                VallaniaLog.d(("ViewControlApiProvider Invalid init args type"));
                if (callback != null) callback.onResult(false);;
            }
        } catch (Exception e) {
            VallaniaLog.e("ViewControlApiProvider init failed");
            if (callback != null) callback.onResult(false);;
        }
    }
    
    /**
     * 根据Tag注册View
     */
    public final void registerViewByTag(Object args, ApiResultCallback callback) {
        try {
            if (args instanceof Map) {
                // Expects keys "tag", "controlType" and "view"; a value of the wrong type throws
                // on the cast and ends in the outer catch with a false result.
                Map<String, Object> argsMap = (Map<String, Object>) args;
                
                String tag = (String) argsMap.get("tag");
                String controlType = (String) argsMap.get("controlType");
                View targetView = (View) argsMap.get("view");
                
                // An empty or null tag, or a null view, stops here before anything is changed.
                if (TextUtils.isEmpty(tag) || targetView == null) {
                    VallaniaLog.d(("ViewControlApiProvider Invalid tag or view"));
                    if (callback != null) callback.onResult(false);;
                    return;
                }
                
                // 设置tag
                targetView.setTag(tag);
                
                // 设置监听器
                if (controlType != null) {
                    // 保存到映射表
                    viewsByTag.put(tag, targetView);
                    // A repeated tag overwrites both map entries with the new view and control
                    // type.
                    controlTypesByTag.put(tag, controlType);
                    
                    // Setup uses the config present now, so calling init afterwards does not
                    // change this view.
                    setupViewControl(targetView, controlType);
                    VallaniaLog.d("ViewControlApiProvider Registered view");
                    if (callback != null) callback.onResult(true);;
                } else {
                    VallaniaLog.d(("ViewControlApiProvider Missing controlType"));
                    if (callback != null) callback.onResult(false);;
                }
            } else {
                VallaniaLog.d(("ViewControlApiProvider Invalid args type"));
                if (callback != null) callback.onResult(false);;
            }
        } catch (Exception e) {
            VallaniaLog.e("ViewControlApiProvider registerViewByTag failed");
            if (callback != null) callback.onResult(false);;
        }
    }
    
    /**
     * 根据Tag解绑View
     */
    public final void unregisterViewByTag(Object args, ApiResultCallback callback) {
        try {
            // Takes the tag itself as a String, unlike registerViewByTag's map.
            if (args instanceof String) {
                String tag = (String) args;
                
                if (TextUtils.isEmpty(tag)) {
                    if (callback != null) callback.onResult(false);;
                    VallaniaLog.d(("ViewControlApiProvider Invalid tag for unregister"));
                    return;
                }
                
                // 移除View引用并清除监听器
                View targetView = viewsByTag.remove(tag);
                if (targetView != null) {
                    // Detaching the listener stops this view from producing further clicks.
                    targetView.setOnTouchListener(null);
                }
                
                // 清除点击计数
                try {
                    // This resets the entry for the control type the tag was registered with, and
                    // only if such an entry already exists.
                    String controlType = controlTypesByTag.remove(tag);
                    // Because counters are per control type, this also resets the count for other
                    // views still registered with the same type.
                    if (!TextUtils.isEmpty(controlType) && clickCounts != null && clickCounts.containsKey(controlType)) {
                        clickCounts.put(controlType, 0);
                    }
                } catch (Exception e) {
                    VallaniaLog.d(e.toString());
                }
                VallaniaLog.d(("ViewControlApiProvider Unregistered view: " + tag));
                if (callback != null) callback.onResult(true); // 无论是否找到都返回true
            } else {
                if (callback != null) callback.onResult(false);;
            }
        } catch (Exception e) {
            VallaniaLog.e("ViewControlApiProvider unregisterViewByTag failed");
            if (callback != null) callback.onResult(false);;
        }
    }
    
    /**
     * 移除所有View
     */
    public final void unregisterAllView() {
        // Click counts are left alone here; destroy pairs this with resetClickCount to clear them
        // too.
        if (viewsByTag != null) {
            try {
                for (View view : viewsByTag.values()) {
                    view.setOnTouchListener(null);
                }
                // Clearing after the loop means a failure while detaching listeners leaves both
                // maps untouched.
                viewsByTag.clear();
                controlTypesByTag.clear();
                VallaniaLog.d(("ViewControlApiProvider All views unbound"));
            } catch (Exception e) {
                VallaniaLog.e(("ViewControlApiProvider Failed to unregister all views"));
            }
        }
    }
    
    /**
     * 重置点击计数
     */
    public final void resetClickCount() {
        // Clears every control type's counter at once, so each click-count rule starts again from
        // its first click.
        try {
            if (clickCounts != null) {
                clickCounts.clear();
            }
            VallaniaLog.d(("ViewControlApiProvider reset click count finish"));
        } catch (Exception e) {
            VallaniaLog.e(("ViewControlApiProvider resetClickCount failed"));
        }
    }
    
    /**
     * 设置点击监听器
     */
    public final void setClickListener(Object args, ApiResultCallback callback) {
        try {
            // Replaces any earlier listener; there is only ever one, shared by all registered
            // views.
            if (args instanceof ViewControlClickListener) {
                this.clickListener = (ViewControlClickListener) args;
                VallaniaLog.d(("ViewControlApiProvider Click listener set"));
                if (callback != null) callback.onResult(true);;
            } else {
                if (callback != null) callback.onResult(false);;
            }
        } catch (Exception e) {
            VallaniaLog.e(("ViewControlApiProvider setClickListener failed"));
            if (callback != null) callback.onResult(false);;
        }
    }
}
