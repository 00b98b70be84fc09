/*
 * Carries an error code, a public message and an internal message for a failed SDK step. Codes are
 * int constants and getDefaultMessage maps each known code to fixed text. Callers either use a
 * constructor or one of the create factories, which differ only in where the message and internal
 * message come from. Instances are immutable once built.
 */
package com.vallania.sdk.flow.model;

import androidx.annotation.Keep;

/**
 * ComponentError reports operation failures.
 */
@Keep
public class ComponentError {
  /**
   * Codes are grouped by leading digit: 1xxxx for initialization, 2xxxx for loading, 3xxxx for
   * showing, and 4xxxx for WebView and other show-time failures.
   */
  public static final int INIT_FAILED_INVALID_CONFIGURATION = 10100;
  public static final int INIT_FAILED_INTERNAL_ERROR = 10101;
  public static final int LOAD_FAILED_EMPTY_UNIT_ID = 20100;
  public static final int LOAD_FAILED_SDK_NOT_INITIALIZED = 20101;
  public static final int LOAD_FAILED_IS_LOADING = 20102;
  public static final int LOAD_FAILED_BID_TOKEN_EMPTY = 20103;
  public static final int LOAD_FAILED_TIME_OUT = 20104;
  public static final int LOAD_FAILED_NO_FILL = 20105;
  public static final int LOAD_FAILED_INTERNAL_ERROR = 20106;
  public static final int LOAD_FAILED_PLACEMENT_NOT_FOUND = 20107;
  public static final int LOAD_FAILED_NETWORK_ERROR = 20108;
  public static final int LOAD_FAILED_FREQUENT_REQUEST_EXCEPTION = 20109;
  public static final int LOAD_FAILED_BLACK_DEVICE = 20110;
  public static final int LOAD_FAILED_COMPONENT_TIME_OUT = 20111;
  public static final int LOAD_FAILED_NOT_TRACK_STATUS = 20112;
  public static final int LOAD_FAILED_TOO_MANY_TASKS = 20113;
  public static final int SHOW_FAILED_AD_IS_SHOWING = 30100;
  public static final int SHOW_FAILED_AD_NOT_READY = 30101;
  public static final int SHOW_FAILED_INTERNAL_ERROR = 30102;
  public static final int SHOW_FAILED_NETWORK_UNREACHABLE = 30104;
  public static final int SHOW_FAILED_MISSING_ACTIVITY = 30105;
  public static final int SHOW_FAILED_AD_INVALID = 30106;
  public static final int SHOW_FAILED_RENDER_FAIL = 30107;
  public static final int SHOW_FAILED_SDK_NOT_INITIALIZED = 30108;
  public static final int SHOW_FAILED_DISPLAY_FAILED = 30109;
  public static final int SHOW_FAILED_AD_NOT_IS_READY = 30110;
  public static final int SHOW_FAILED_MISS_NATIVE_VIEW = 30111;
  /**
   * Only 40000 to 40004 in this block have their own text; 40005 to 40008 fall through to "Unknown
   * error" in getDefaultMessage.
   */
  public static final int CODE_WEBVIEW_RECEIVED_ERROR = 40000;
  public static final int CODE_RENDER_PROCESS_GONE = 40001;
  public static final int CODE_LOAD_WEBVIEW_TIMEOUT = 40002;
  public static final int CODE_WEBVIEW_RENDER_FAIL = 40003;
  public static final int CODE_WEBVIEW_UNLOAD = 40004;
  public static final int SHOW_FAILED_AD_TYPE_INVALID = 40005;
  public static final int SHOW_FAILED_APP_CONTEXT_IS_NULL = 40006;
  public static final int SHOW_FAILED_APP_LAUNCH_FAILED = 40007;
  public static final int COMPONENT_CONTEXT_IS_NULL = 40008;

  private final int errorCode;
  private final String message;
  /**
   * Empty string unless set through createCustomInternalMsg.
   */
  private final String internalMessage;

  /**
   * Takes the message as given, with no lookup, and sets internalMessage to the empty string.
   */
  public ComponentError(int errorCode, String message) {
    this.errorCode = errorCode;
    this.message = message;
    this.internalMessage = "";
  }

  /**
   * Reached only from createCustomInternalMsg, the sole way to set a non-empty internal message.
   */
  private ComponentError(int errorCode, String message, String internalMessage) {
    this.errorCode = errorCode;
    this.message = message;
    this.internalMessage = internalMessage;
  }

  /**
   * Looks up the default text, e.g. new ComponentError(20105) gets "load failed no ad fill".
   */
  public ComponentError(int errorCode) {
    this(errorCode, getDefaultMessage(errorCode));
  }

  /**
   * Gives the same result as the one-argument constructor.
   */
  public static ComponentError create(int code) {
    return new ComponentError(code, getDefaultMessage(code));
  }

  /**
   * Keeps the default public text and adds caller-supplied detail in internalMessage.
   */
  public static ComponentError createCustomInternalMsg(int code, String internalMessage) {
    return new ComponentError(code, getDefaultMessage(code), internalMessage);
  }

  /**
   * Same as the public two-argument constructor, so internalMessage is empty.
   */
  public static ComponentError createCustomMsg(int code, String message) {
    return new ComponentError(code, message);
  }

  /**
   * Appends formatted detail to the default text, e.g. (20104, "after %d ms", 5000) gives "load
   * failed time out - after 5000 ms"; a format string that does not fit its arguments makes
   * String.format throw.
   */
  public static ComponentError createFormatMsg(int code, String format, Object... args) {
    String msg = getDefaultMessage(code);
    msg += " - " + String.format(format, args);
    return new ComponentError(code, msg);
  }

  /**
   * Any code without a case, including unknown numbers, returns "Unknown error" rather than null.
   */
  public static String getDefaultMessage(int code) {
    switch (code) {
      case INIT_FAILED_INVALID_CONFIGURATION:
        return "app key is empty";
      case INIT_FAILED_INTERNAL_ERROR:
        return "init unknown error occurred";
      case LOAD_FAILED_EMPTY_UNIT_ID:
        return "load failed unitId is empty";
      case LOAD_FAILED_SDK_NOT_INITIALIZED:
        return "load failed SDK not initialized";
      case LOAD_FAILED_IS_LOADING:
        return "load failed Ad is already loading";
      case LOAD_FAILED_BID_TOKEN_EMPTY:
        return "load failed bid token is empty";
      case LOAD_FAILED_TIME_OUT:
        return "load failed time out";
      case LOAD_FAILED_NO_FILL:
        return "load failed no ad fill";
      case LOAD_FAILED_INTERNAL_ERROR:
        return "load failed unknown error occurred";
      case LOAD_FAILED_PLACEMENT_NOT_FOUND:
        return "load failed placement not found or inactive";
      case LOAD_FAILED_NETWORK_ERROR:
        return "load failed network error";
      case LOAD_FAILED_FREQUENT_REQUEST_EXCEPTION:
        return "load failed: current frequent request exceptions";
      case LOAD_FAILED_BLACK_DEVICE:
        return "load failed: black device";
      case LOAD_FAILED_COMPONENT_TIME_OUT:
        return "load failed: component time out";
      case LOAD_FAILED_TOO_MANY_TASKS:
        return "load failed: Too many tasks, reduce concurrency";
      case LOAD_FAILED_NOT_TRACK_STATUS:
        return "load failed: user set doNotTrack";
      case SHOW_FAILED_AD_IS_SHOWING:
        return "show failed current ad is showing";
      case SHOW_FAILED_AD_NOT_READY:
        return "show failed ad not ready";
      case SHOW_FAILED_INTERNAL_ERROR:
        return "show failed unknown error occurred";
      case SHOW_FAILED_NETWORK_UNREACHABLE:
        return "show failed network unreachable";
      case SHOW_FAILED_MISSING_ACTIVITY:
        return "show failed activity not found or already destroyed";
      case SHOW_FAILED_AD_INVALID:
        return "show failed ad invalid";
      case SHOW_FAILED_RENDER_FAIL:
        return "show failed render fail";
      case SHOW_FAILED_DISPLAY_FAILED:
        return "show failed display failed";
      case SHOW_FAILED_AD_NOT_IS_READY:
        return "show failed ad not is ready";
      case SHOW_FAILED_MISS_NATIVE_VIEW:
        return "show failed miss ad view for native";
      case SHOW_FAILED_SDK_NOT_INITIALIZED:
        return "show failed sdk not initialized";
      case CODE_WEBVIEW_RECEIVED_ERROR:
        return "show failed received error";
      case CODE_RENDER_PROCESS_GONE:
        return "show failed render process gone error";
      case CODE_LOAD_WEBVIEW_TIMEOUT:
        return "show failed load webview timeout error";
      case CODE_WEBVIEW_RENDER_FAIL:
        return "show failed webview render error";
      case CODE_WEBVIEW_UNLOAD:
        return "show failed webview unload error";
      default:
        return "Unknown error";
    }
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getInternalMessage() {
    return internalMessage;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    // message is quoted and internalMessage is not, e.g. ComponentError{errorCode=20105,
    // message='load failed no ad fill', internalMessage=}.
    return "ComponentError{"
        + "errorCode="
        + errorCode
        + ", message='"
        + message
        + '\''
        + ", internalMessage="
        + internalMessage
        + '}';
  }
}
