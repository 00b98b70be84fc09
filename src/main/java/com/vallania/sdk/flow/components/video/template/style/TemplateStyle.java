/*
 * Empty marker interface; implementing it labels a type as a template style.
 */
package com.vallania.sdk.flow.components.video.template.style;

public interface TemplateStyle {}
