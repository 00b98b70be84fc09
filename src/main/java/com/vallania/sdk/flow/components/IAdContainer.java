/*
 * Contract for ad containers: cover view, destroy and release are required, while resume, pause
 * and visibility hooks default to no-ops.
 */
package com.vallania.sdk.flow.components;

import android.widget.ImageView;

public interface IAdContainer {

  ImageView getCoverView();

  void destroy();        // 统一销毁入口

  void release();
  /** 以下为可选覆写，需要特定能力的类型再实现 */

  default void onResume()   {  }
  default void onPause()    {  }

  default void onWindowVisibility(int visibility) { }

  /**
   * Containers are reported as not interactive unless they override this.
   */
  default boolean isInteractive() { return false; }


}
