/*
 * Holds the immutable settings for a fullscreen ad container: size, countdown, skippable flag, CTA
 * data, template, style and extras. The public fields of a Builder are filled in and passed to the
 * constructor, which copies each one into a final field. Builder fields left unset arrive as 0,
 * false or null.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.components.video.template.style.model.StyleMap;

import java.util.HashMap;

public class FullscreenContainerInitConfig {


  public final int width;
  public final int height;
  public final int  countdown             ;
  public final boolean  skippable        ;
  public final FullscreenContainerInitConfig.CtaConfig ctaConfig           ;
  public final TemplateData templateData            ;
  public final int styleId               ;
  public final StyleMap styleModel             ;
  public final HashMap extras                ;

  /**
   * Immutable call-to-action data: texts, icon and target URLs, size and ratio.
   */
  public static class CtaConfig {

    public final String title;
    public final String description;
    public final String buttonText;
    public final String iconUrl;
    public final String targetUrl;
    public final int width;
    public final int height;
    public final double ratio;


    /**
     * The ratio comes before width and height in the parameter order, so positional calls must
     * keep that sequence.
     */
    public CtaConfig(
            String title,
            String description,
            String buttonText,
            String iconUrl,
            String targetUrl,
            double ratio,int width, int height
    ) {
      this.title         = title;
      this.description   = description;
      this.buttonText    = buttonText;
      this.iconUrl       = iconUrl;
      this.targetUrl     = targetUrl;
      this.ratio         = ratio;
      this.width = width;
      this.height = height;
    }
  }

  /**
   * Has no build method and no validation. Callers set fields directly and pass the builder to the
   * outer constructor.
   */
  public static class Builder {

    public int width ;


    public  int height ;
    public  int  countdown             ;
    public  boolean  skippable                ;
    public  FullscreenContainerInitConfig.CtaConfig ctaConfig           ;
    public  TemplateData templateData            ;
    public  int styleId               ;
    public  StyleMap styleModel             ;
    public  HashMap extras                ;

    public Builder() {
    }

    public Builder(int i) {
    }

  }
  public FullscreenContainerInitConfig(FullscreenContainerInitConfig.Builder b) {
    this.width          = b.width;
    this.height         = b.height;
    this.countdown    = b.countdown;
    this.skippable     = b.skippable;
    this.ctaConfig    = b.ctaConfig;
    this.templateData = b.templateData;
    this.styleId    = b.styleId;
    this.styleModel    = b.styleModel;
    // Only the map reference is stored, so later changes to the builder's extras map also show
    // through this config.
    this.extras = b.extras;
  }

}
