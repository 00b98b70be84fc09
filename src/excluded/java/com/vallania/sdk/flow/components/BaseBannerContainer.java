/*
 * Base for banner containers. inflateRootView builds rootView from a layout and looks up the logo,
 * close button, "not interested" text, close-reason views and closed view by id; the show methods
 * then switch their visibility. Those methods null-check fields that only inflation fills, so they
 * do nothing until inflateRootView has succeeded, and a failed inflation is rethrown to the
 * caller. onClose shows the closed view and then notifies the BannerContainerCallback. destroy
 * removes the root view from its ViewGroup parent, and isFullscreen is fixed to false.
 */
package com.vallania.sdk.flow.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.ContextProvider;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.callback.ApiCallCompletion;

import unnamed.ClosedViewClickListener;

/**
 * Banner 容器基类
 * 
 * 所有 Banner 容器都应该继承此类。
 * 负责处理 Banner 容器的创建、布局、显示和销毁。
 */
public abstract class BaseBannerContainer {
    
    // ========== 核心属性 ==========
    
    /**
     * 根视图
     */
    public View rootView;
    
    /**
     * 关闭按钮
     */
    public ImageView closeButton;
    public TextView notInterestedText;

    /**
     * These three are filled by initCloseViews; each stays null when the inflated layout has no
     * view with the matching id.
     */
    public View closeReasonView;
    public View closeReasonBackView;
    public View closedView;
    public ImageView rightTopLogo;

    /**
     * onBannerClose is invoked from onClose after the closed view is shown; requestBannerApi hands
     * an API call and its completion to the implementer and is not called from this class.
     */
    public interface BannerContainerCallback {
        void requestBannerApi(ApiCallConfig config, ApiCallCompletion completion);

        void onBannerClose();
    }

    /**
     * 容器回调接口 - 用于向 Controller 传递事件和请求
     */
    public BannerContainerCallback callback;

    public BaseBannerContainer() {
    }

    /**
     * The int argument is ignored; this behaves like the no-argument constructor.
     */
    public BaseBannerContainer(int i) {
    }
    
    // ========== 生命周期方法 ==========

    /**
     * 销毁容器，将根视图从父容器移除
     */
    public final void destroy() {
        try {
            if (rootView != null) {
                ViewParent parent = rootView.getParent();
                // A view with no parent, or whose parent is not a ViewGroup, is left alone, so a
                // second destroy call does nothing.
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(rootView);
                }
            }
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.logError("    >> [BaseBannerContainer] destroy Failed: ", e);
            String tag = VallaniaLog.LOGTAG;
        }
    }
    
    /**
     * Banner 总是非全屏的
     */
    public final boolean isFullscreen() {
        return false; // Banner 总是非全屏
    }
    
    // ========== 工具方法 ==========

    public static void attachView(View view) {

    }

    /**
     * 初始化根视图
     *
     * @param layoutResId layout 资源 ID
     */
    public final void inflateRootView(int layoutResId) {
        try {
            // Inflation uses the context from ContextProvider rather than an activity; a null one
            // aborts with an exception.
            Context context = ContextProvider.getInstance().getContext();
            if (context == null) {
                throw new Exception("context is null");
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent and attachToRoot false, so the view is not attached anywhere
            // yet and the layout params on the XML root take effect only once a parent adds it.
            rootView = inflater.inflate(layoutResId, null, false);
            if (rootView == null) {
                throw new Exception("rootView is null");
            }
            // findViewById returns null for an id the layout lacks, so any of these fields may
            // stay null.
            rightTopLogo = rootView.findViewById(R.id.banner_right_top_logo);
            closeButton = rootView.findViewById(R.id.banner_close);
            notInterestedText = rootView.findViewById(R.id.tv_close_not_interested);
            // initCloseViews catches its own errors, so a failed lookup there is only logged and
            // does not abort inflation.
            initCloseViews();
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.logError("    >> [BaseBannerContainer] initRootView Failed: ", e);
            String tag = VallaniaLog.LOGTAG;
            // sneakyThrow rethrows the caught exception unchanged, including the checked ones
            // created above, without it being declared here.
            throw sneakyThrow(e);
        }
    }
    
    /**
     * 获取根视图
     */
    public final View getRootView() {
        return rootView;
    }
    
    /**
     * 获取关闭按钮
     */
    public final ImageView getCloseButton() {
        return closeButton;
    }
    
    /**
     * 显示关闭按钮
     */
    public final void showCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 显示关闭原因视图
     */
    public final void showCloseReasonView() {
        if (closeReasonView != null) {
            closeReasonView.setVisibility(View.VISIBLE);
        }
    }

    public final void initCloseViews() {
        try {
            if (rootView != null) {
                closedView = rootView.findViewById(R.id.bannerClosedView);
                closeReasonView = rootView.findViewById(R.id.closeReasonView);
                closeReasonBackView = rootView.findViewById(R.id.iv_close_reason_back);
            }
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.logError("    >> [BaseBannerContainer] initCloseView Failed: ", e);
            String tag = VallaniaLog.LOGTAG;
        }
    }

    public final void showClosedView() {
        // The reason view is hidden before the closed view is shown; every call installs a new
        // ClosedViewClickListener.
        if (closeReasonView != null) {
            closeReasonView.setVisibility(View.GONE);
        }
        if (closedView != null) {
            closedView.setVisibility(View.VISIBLE);
            closedView.setOnClickListener(new ClosedViewClickListener());
        }
    }

    public final void onClose() {
        try {
            // If showClosedView throws, the catch below is reached and the callback is never
            // notified of the close.
            this.showClosedView();
            if (this.callback != null) {
                this.callback.onBannerClose();
            }
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.logError("    >> [BaseBannerContainer] onCloseBanner Failed: ", e);
            String tag = VallaniaLog.LOGTAG;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the unchecked cast lets any
        // Throwable pass through as it is; the method never returns, and the caller's "throw" only
        // satisfies flow analysis.
        throw (T) thrown;
    }
}
