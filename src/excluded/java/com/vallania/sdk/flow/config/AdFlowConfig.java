/*
 * Holds one process-wide JSON configuration for the ad flow and hands out its sections.
 * getInstance builds the single instance lazily, and its constructor calls the no-argument
 * updateFlowConfig, which takes the loader's result and then registers the API providers named
 * under adFlow.apiProviders by reflection. The getters walk down from the adFlow object to
 * callbacks, a named scene, or the show scene's viewControl. Every failure is logged and
 * swallowed: getters return null, and updates leave the previous config in place.
 */
package com.vallania.sdk.flow.config;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.api.ApiProvider;
import com.vallania.sdk.flow.api.ApiRegistry;

import java.util.Iterator;

import org.json.JSONObject;

public class AdFlowConfig {
  private static final String TAG = "AdFlowConfig";
  /**
   * Volatile so the unlocked null check in getInstance never sees a half-built instance.
   */
  private static volatile AdFlowConfig instance;

   /**
    * Root JSON object, still null if the first load failed or came back empty; the getters read it
    * through getAdFlowConfig.
    */
   private JSONObject config;
   /**
    * Replaces the whole config with the parsed string but does not re-register API providers; bad
    * JSON leaves the old config untouched.
    */
   public final void updateFlowConfig(String str) {
       try {
           this.config = new JSONObject(str);
       } catch (Exception exc) {
           VallaniaLog.AdLogEvent adLogEvent2 = VallaniaLog.AdLogEvent.DEVELOP;
           BannerLogger.logError("Failed to update config, e = ", exc);
       }
   }

  /**
   * Loads at creation, so the first getInstance call already triggers loading and provider
   * registration.
   */
  private AdFlowConfig() {
      updateFlowConfig();
  }

  public static AdFlowConfig getInstance() {
    if (instance == null) {
      synchronized (AdFlowConfig.class) {
        if (instance == null) {
          instance = new AdFlowConfig();
        }
      }
    }
    return instance;
  }

  /**
   * Each key under adFlow.apiProviders maps a provider name to a class name, e.g. {"x":"a.B"}
   * registers a.B under "x"; a non-string value throws out of the loop and skips the keys after
   * it.
   */
  private void initializeApiProviders() {
      try {
          JSONObject config = getAdFlowConfig();
          if (config != null && config.has("apiProviders")) {
              JSONObject jSONObject = config.getJSONObject("apiProviders");
              Iterator<String> keys = jSONObject.keys();
              while (keys.hasNext()) {
                  String next = keys.next();
                  registerApiProvider(next, jSONObject.getString(next));
              }
          }
      } catch (Exception exc) {
          VallaniaLog.AdLogEvent adLogEvent2 = VallaniaLog.AdLogEvent.DEVELOP;
          BannerLogger.logError("Failed to initialize API providers, e = ", exc);
      }
  }

  /**
   * Classes that do not implement ApiProvider are skipped without a log, and the class needs a
   * public no-argument constructor for newInstance to work.
   */
  private void registerApiProvider(String str, String str2) {
      try {
          Class<?> cls = Class.forName(str2);
          if (ApiProvider.class.isAssignableFrom(cls)) {
              ApiProvider apiProvider = (ApiProvider) cls.newInstance();
              ApiRegistry apiRegistry = ApiRegistry.INSTANCE;
              try {
                  apiRegistry.providers.put(str, apiProvider);
              } catch (Exception exc) {
                  VallaniaLog.AdLogEvent adLogEvent = VallaniaLog.AdLogEvent.DEVELOP;
                  new StringBuilder("    >> [ApiRegistry] registerProvider failed: ").append(exc);
              }
          }
      } catch (Exception exc) {
          VallaniaLog.AdLogEvent adLogEvent2 = VallaniaLog.AdLogEvent.DEVELOP;
          BannerLogger.logError("Failed to register API provider, e = ", exc);
      }
  }

  /**
   * A null config or a missing "adFlow" key both raise inside the try, so callers get null.
   */
  public final JSONObject getAdFlowConfig() {
      try {
          return this.config.getJSONObject("adFlow");
      } catch (Exception exc) {
          VallaniaLog.AdLogEvent adLogEvent2 = VallaniaLog.AdLogEvent.DEVELOP;
          BannerLogger.logError("Failed to get ad flow config, e = ", exc);
          return null;
      }
  }

  public final JSONObject getCallbacksConfig() {
      try {
          // A null from getAdFlowConfig raises here and is caught, so any missing level yields
          // null.
          return getAdFlowConfig().getJSONObject("callbacks");
      } catch (Exception exc) {
          VallaniaLog.AdLogEvent adLogEvent2 = VallaniaLog.AdLogEvent.DEVELOP;
          BannerLogger.logError("Failed to get callbacks config, e = ", exc);
          return null;
      }
  }

  /**
   * Returns the live object, so changes made by a caller are seen by every getter.
   */
  public final JSONObject getConfig() {
      return this.config;
  }

  public final JSONObject getSceneConfig(String scene) {
      try {
          return getAdFlowConfig().getJSONObject("scenes").getJSONObject(scene);
      } catch (Exception exc) {
          VallaniaLog.AdLogEvent adLogEvent2 = VallaniaLog.AdLogEvent.DEVELOP;
          BannerLogger.logError("Failed to get scene config, e = ", exc);
          return null;
      }
  }

    public final JSONObject getViewControlConfig() {
        try {
            // Fixed path adFlow.scenes.show.viewControl; any missing level yields null.
            return getAdFlowConfig().getJSONObject("scenes").getJSONObject("show").getJSONObject("viewControl");
        } catch (Exception exc) {
            VallaniaLog.AdLogEvent adLogEvent2 = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.logError("Failed to get viewControl config: error = ", exc);
            return null;
        }
    }

  public final void updateFlowConfig() {
      try {
          JSONObject b = ConfigLoader.loadConfig();
          // A null or empty loader result keeps the current config and registers nothing.
          if (b != null && b.length() != 0) {
              this.config = b;
              // Runs after the assignment because initializeApiProviders reads this.config through
              // getAdFlowConfig.
              initializeApiProviders();
          }
      } catch (Exception exc) {
          VallaniaLog.AdLogEvent adLogEvent2 = VallaniaLog.AdLogEvent.DEVELOP;
          BannerLogger.logError("Failed to initialize config, e = ", exc);
      }
  }
}
