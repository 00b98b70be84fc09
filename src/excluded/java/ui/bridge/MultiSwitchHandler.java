/*
 * Implements many single-method interfaces in one class, and the final int kind, fixed at
 * construction, chooses the branch that some methods take. apply, createExtractors,
 * shouldFollowRedirect and the policy, constructor, JSON and array variants of a each test only
 * their own kinds and send every other value to a default. The remaining methods ignore kind and
 * pass their arguments straight to static helpers. The largest branch, apply's default, rebuilds a
 * Cue from a Bundle and reads each optional field only when its key is present.
 */
package ui.bridge;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BaseBundle;
import android.os.Bundle;
import android.telephony.SubscriptionManager;
import android.text.Layout;
import android.text.SpannableString;

import com.dravivan.sdk.video.exo.drm.f0_2;
import com.dravivan.sdk.video.exo.drm.h0_2;
import com.dravivan.sdk.video.exo.drm.k0_2;
import com.dravivan.sdk.video.exo.drm.x_2;
import com.dravivan.sdk.video.exo.extractor.flac.c_2;
import com.dravivan.sdk.video.exo.extractor.l;
import com.dravivan.sdk.video.exo.extractor.mkv.f_2;
import com.dravivan.sdk.video.exo.extractor.q_2;
import com.dravivan.sdk.video.exo.extractor.v_2;
import com.dravivan.sdk.video.exo.metadata.id3.m;

import common.KeyValuePair;

import extractor.Extractor;
import extractor.ExtractorsFactory;

import formats.FormatExtractor;

import function.Transformer;

import id3.FramePredicate;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.impl.G0_2;
import io.appmetrica.analytics.impl.Id;
import io.appmetrica.analytics.impl.O7_2;
import io.appmetrica.analytics.impl.Rd;
import io.appmetrica.analytics.impl.Zk;
import io.appmetrica.analytics.impl.fn;
import io.appmetrica.analytics.impl.g2_2;
import io.appmetrica.analytics.impl.in;
import io.appmetrica.analytics.impl.j6_2;
import io.appmetrica.analytics.impl.nl;
import io.appmetrica.analytics.impl.rk;
import io.appmetrica.analytics.impl.v2_2;
import io.appmetrica.analytics.impl.vo;
import io.appmetrica.analytics.impl.wo;
import io.appmetrica.analytics.impl.yo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import dravivan.okhttp3.Authenticator;
import dravivan.okhttp3.Dns;
import dravivan.okhttp3.Request;
import dravivan.okhttp3.Response;
import dravivan.okhttp3.Route;

import mp4.Mp4Extractor;
import mp4.Track;

import org.chromium.net.UrlResponseInfo;
import org.chromium.net.apihelpers.RedirectHandler;
import org.chromium.net.apihelpers.RedirectHandlers;
import org.json.JSONObject;

import subtitle.SubtitleParserFactory;

import text.Cue;
import text.CustomSpanBundler;
import text.HorizontalTextInVerticalContextSpan;
import text.RubySpan;
import text.TextEmphasisSpan;
import text.VoiceSpan;

public final class MultiSwitchHandler implements f0_2, x_2, Rd, FunctionWithThrowable, j6_2, in, yo, l, v_2, FramePredicate, Transformer, ExtractorsFactory, Authenticator, Dns, m, RedirectHandler {
    /**
     * Read by the switching methods on every call. Because it is final, an instance keeps the same
     * behaviour for its whole life.
     */
    public final int kind;
    
    public MultiSwitchHandler(int kind) {
        super();
        
        this.kind = kind;
    }
    
    /**
     * Ignores kind, so every instance returns whatever k0_2.a gives for this UUID.
     */
    @Override
    public h0_2 a(UUID uuid) {
        return k0_2.a(uuid);
    }
    
    @Override
    public Object apply(Object object) {
        // Kinds 17, 24, 7, 4, 5 and 9 have their own branches. Any other kind falls to the
        // Cue-building default, so the argument must then be a Bundle or the cast throws
        // ClassCastException.
        switch (kind) {
            case 17: {
                // Returns the argument unchanged; the cast only checks that it is a Track.
                Track metadata = (Track) object;
                
                return metadata;
            }
            
            case 24: {
                KeyValuePair pair = (KeyValuePair) object;
                
                Object key = pair.key;
                Object value = pair.value;
                
                // String concatenation writes a null key or value as the text null. For example,
                // key a with value 1 gives "a: 1".
                return key + ": " + value;
            }
            
            case 7: {
                // Kinds 7, 4, 5 and 9 each cast to a platform service or Activity and pass it to a
                // different helper. An argument of the wrong type throws ClassCastException at the
                // cast.
                SubscriptionManager yandexSubscriptionManager = (SubscriptionManager) object;
                
                return nl.b(yandexSubscriptionManager);
            }
            
            case 4: {
                UiModeManager yandexUiModeManager = (UiModeManager) object;
                
                return O7_2.a(yandexUiModeManager);
            }
            
            case 5: {
                Activity yandexActivity = (Activity) object;
                
                return fn.b(yandexActivity);
            }
            
            case 9: {
                ActivityManager yandexActivityManager = (ActivityManager) object;
                
                return v2_2.b(yandexActivityManager);
            }
            
            default: {
                // Rebuilds a cue from its bundled form.
                Bundle bundle = (Bundle) object;
                
                CharSequence text = bundle.getCharSequence(Cue.FIELD_TEXT);
                
                // Styles are applied only when both the text and the style list exist. The text is
                // then replaced by a SpannableString carrying the spans.
                if (text != null) {
                    ArrayList stylesBundles = bundle.getParcelableArrayList(Cue.FIELD_STYLES);
                    
                    if (stylesBundles != null) {
                        // valueOf returns a SpannableString for the text, and text is pointed at
                        // it before any span is set, so the spans added below end up in the
                        // returned cue.
                        SpannableString spannable = SpannableString.valueOf(text);
                        
                        text = spannable;
                        
                        for (Object stylesBundle: stylesBundles) {
                            Bundle styleBundle = (Bundle) stylesBundle;
                            
                            int start = styleBundle.getInt(CustomSpanBundler.FIELD_START_INDEX);
                            int end = styleBundle.getInt(CustomSpanBundler.FIELD_END_INDEX);
                            int flags = styleBundle.getInt(CustomSpanBundler.FIELD_FLAGS);
                            // A missing type reads as -1, which matches no case, so that style is
                            // skipped; the same holds for any type outside 1 to 4.
                            int type = styleBundle.getInt(CustomSpanBundler.FIELD_TYPE, -1);
                            // getBundle returns null when the key is absent. Only type 3 tolerates
                            // that, because types 1, 2 and 4 call getClass on it first, which
                            // throws NullPointerException.
                            BaseBundle styleParametersBundle = styleBundle.getBundle(CustomSpanBundler.FIELD_PARAMS);
                            
                            switch (type) {
                                case 1: {
                                    styleParametersBundle.getClass();
                                    // A missing ruby text makes requireNonNull throw
                                    // NullPointerException here.
                                    RubySpan typefaceSpan = new RubySpan(
                                        Objects.requireNonNull(styleParametersBundle
                                            .getString(RubySpan.FIELD_TEXT)),
                                        styleParametersBundle.getInt(RubySpan.FIELD_POSITION));
                                    
                                    // start, end and flags read as 0 when their keys are missing.
                                    // setSpan throws IndexOutOfBoundsException when the range
                                    // falls outside the text.
                                    spannable.setSpan(typefaceSpan, start, end, flags);
                                    
                                    break;
                                }
                                
                                case 2: {
                                    styleParametersBundle.getClass();
                                    TextEmphasisSpan foregroundColorSpan = new TextEmphasisSpan(
                                        styleParametersBundle.getInt(TextEmphasisSpan.FIELD_MARK_SHAPE),
                                        styleParametersBundle.getInt(TextEmphasisSpan.FIELD_MARK_FILL),
                                        styleParametersBundle.getInt(TextEmphasisSpan.FIELD_POSITION));
                                    
                                    spannable.setSpan(foregroundColorSpan, start, end, flags);
                                    
                                    break;
                                }
                                
                                case 3: {
                                    HorizontalTextInVerticalContextSpan absoluteSizeSpan =
                                        new HorizontalTextInVerticalContextSpan();
                                    
                                    spannable.setSpan(absoluteSizeSpan, start, end, flags);
                                    
                                    break;
                                }
                                
                                case 4: {
                                    styleParametersBundle.getClass();
                                    // A missing voice name makes requireNonNull throw
                                    // NullPointerException here.
                                    VoiceSpan annotationSpan = new VoiceSpan(
                                        Objects.requireNonNull(styleParametersBundle.getString(
                                            VoiceSpan.FIELD_NAME)));
                                    
                                    spannable.setSpan(annotationSpan, start, end, flags);
                                    
                                    break;
                                }
                            }
                        }
                    }
                }
                
                Layout.Alignment alignment = (Layout.Alignment) bundle.getSerializable(
                    Cue.FIELD_ALIGNMENT);
                
                if (alignment == null) {
                    alignment = null;
                }
                
                Layout.Alignment verticalAlignment = (Layout.Alignment)
                    bundle.getSerializable(Cue.FIELD_VERTICAL_ALIGNMENT);
                
                if (verticalAlignment == null) {
                    verticalAlignment = null;
                }
                
                // A bitmap takes priority over text: when a parcelled bitmap or a byte array is
                // present, text is cleared so the cue carries only the image. If the bytes cannot
                // be decoded, decodeByteArray returns null and the text is still cleared.
                Bitmap bitmap = bundle.getParcelable(Cue.FIELD_BITMAP);
                
                if (bitmap == null) {
                    byte[] bitmapBytes = bundle.getByteArray(Cue.FIELD_BITMAP_BYTES);
                    if (bitmapBytes == null) {
                        bitmap = null;
                    } else {
                        bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
                        
                        text = null;
                    }
                } else {
                    text = null;
                }
                
                // line and lineType are read together. If either key is missing, both keep these
                // starting values.
                float line = -Float.MAX_VALUE;
                int lineType = Integer.MIN_VALUE;
                
                if (bundle.containsKey(Cue.FIELD_LINE) && bundle.containsKey(Cue.FIELD_LINE_TYPE)) {
                    line = bundle.getFloat(Cue.FIELD_LINE);
                    lineType = bundle.getInt(Cue.FIELD_LINE_TYPE);
                }
                
                // Each field below keeps its starting value when its key is absent, so an empty
                // Bundle yields a cue built entirely from these defaults.
                int position = Integer.MIN_VALUE;
                
                if (bundle.containsKey(Cue.FIELD_POSITION)) {
                    position = bundle.getInt(Cue.FIELD_POSITION);
                }
                
                float textSize = -Float.MAX_VALUE;
                
                if (bundle.containsKey(Cue.FIELD_TEXT_SIZE)) {
                    textSize = bundle.getFloat(Cue.FIELD_TEXT_SIZE);
                }
                
                int textSizeType = Integer.MIN_VALUE;
                
                if (bundle.containsKey(Cue.FIELD_TEXT_SIZE_TYPE)) {
                    textSizeType = bundle.getInt(Cue.FIELD_TEXT_SIZE_TYPE);
                }
                
                float shadowRadius = -Float.MAX_VALUE;
                int positionAnchor = Integer.MIN_VALUE;
                
                // Like line, these two are read as a pair, so a Bundle with the radius key but no
                // anchor key keeps both defaults.
                if (bundle.containsKey(Cue.FIELD_SHADOW_RADIUS) && bundle.containsKey(
                    Cue.FIELD_POSITION_ANCHOR)) {
                    shadowRadius = bundle.getFloat(Cue.FIELD_SHADOW_RADIUS);
                    positionAnchor = bundle.getInt(Cue.FIELD_POSITION_ANCHOR);
                }
                
                float shadowDy = -Float.MAX_VALUE;
                
                if (bundle.containsKey(Cue.FIELD_SHADOW_DY)) {
                    shadowDy = bundle.getFloat(Cue.FIELD_SHADOW_DY);
                }
                
                float fontScale = -Float.MAX_VALUE;
                
                if (bundle.containsKey(Cue.FIELD_FONT_SCALE)) {
                    fontScale = bundle.getFloat(Cue.FIELD_FONT_SCALE);
                }
                
                int backgroundColor = -16777216;
                boolean hasBackgroundColor = false;
                
                if (bundle.containsKey(Cue.FIELD_BACKGROUND_COLOR)) {
                    backgroundColor = bundle.getInt(Cue.FIELD_BACKGROUND_COLOR);
                    
                    hasBackgroundColor = true;
                }
                
                // The flag passed to Cue is true only when the stored boolean is true and a
                // background colour key is also present. For example, the boolean without the
                // colour gives false.
                boolean hasBackgroundColor2 = false;
                
                if (bundle.getBoolean(Cue.FIELD_HAS_BACKGROUND_COLOR, false)) {
                    hasBackgroundColor2 = hasBackgroundColor;
                }
                
                int backgroundColor2 = Integer.MIN_VALUE;
                
                if (bundle.containsKey(Cue.FIELD_BACKGROUND_COLOR2)) {
                    backgroundColor2 = bundle.getInt(Cue.FIELD_BACKGROUND_COLOR2);
                }
                
                // spacing and windowColor start at 0 rather than at the markers used above, so a
                // missing key and a stored 0 give the same result.
                float spacing = 0.0F;
                
                if (bundle.containsKey(Cue.FIELD_SPACING)) {
                    spacing = bundle.getFloat(Cue.FIELD_SPACING);
                }
                
                int windowColor = 0;
                
                if (bundle.containsKey(Cue.FIELD_WINDOW_COLOR)) {
                    windowColor = bundle.getInt(Cue.FIELD_WINDOW_COLOR);
                }
                
                // The argument order differs from the read order: positionAnchor comes before
                // shadowRadius, and hasBackgroundColor2 comes before backgroundColor.
                return new Cue(text, alignment, verticalAlignment, bitmap, line, lineType, position, textSize, textSizeType, positionAnchor, shadowRadius, shadowDy, fontScale, hasBackgroundColor2, backgroundColor, backgroundColor2, spacing, windowColor);
            }
        }
    }
    
    @Override
    public Request authenticate(Route route, Response response) {
        // Ignores kind, and route and response go unchanged to Authenticator.b.
        return Authenticator.b(route, response);
    }
    
    @Override
    public Extractor[] createExtractors() {
        // Kind 18 gives an Mp4Extractor built with SubtitleParserFactory.UNSUPPORTED and flag
        // 0x10, and any other kind gives a FormatExtractor. Each call builds a new one-element
        // array holding a fresh extractor, so no two calls return the same instance.
        switch (kind) {
            case 18: {
                Extractor subtitleDecoderFactory = new Mp4Extractor(
                    SubtitleParserFactory.UNSUPPORTED,
                    0x10);
                
                return new Extractor[]{subtitleDecoderFactory};
            }
            
            default: {
                Extractor extractor = new FormatExtractor();
                
                return new Extractor[]{extractor};
            }
        }
    }
    
    @Override
    public boolean evaluate(int a, int b, int c, int d, int position) {
        // Matches when b, c and d equal one of two fixed triples and, for that triple, either
        // position equals its own value or a equals 2. Anything else returns false, and the ints
        // are compared exactly as given.
        if (b == 0x43 && c == 0x4f && d == 0x4d && (position == 0x4d || a == 0x2)) {
            return true;
        }
        
        if (b == 0x4d && c == 0x4c && d == 0x4c && (position == 0x54 || a == 0x2)) {
            return true;
        }
        
        return false;
    }
    
    @Override
    public List lookup(String hostname) {
        // Ignores kind, and the result list is whatever Dns.a returns for the hostname.
        return Dns.a(hostname);
    }
    
    @Override
    public boolean shouldFollowRedirect(UrlResponseInfo info, String nextMethod) {
        // Kind 27 uses RedirectHandlers.b and every other kind uses RedirectHandlers.a. The
        // decision is whatever that helper returns for this response and method.
        switch (kind) {
            case 27: {
                return RedirectHandlers.b(info, nextMethod);
            }
            
            default: {
                return RedirectHandlers.a(info, nextMethod);
            }
        }
    }
    
    @Override
    public Zk a(G0_2 defaultPolicyType) {
        // Kind 2 uses Id.b and any other kind uses Id.a, both with the same argument.
        switch (kind) {
            case 2: {
                return Id.b(defaultPolicyType);
            }
            
            default: {
                return Id.a(defaultPolicyType);
            }
        }
    }
    
    @Override
    public Constructor a_6() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Kind 12 takes n_2.c and all other kinds take n_2.d. The checked reflection exceptions
        // are not caught here, so they reach the caller.
        switch (kind) {
            case 12: {
                return com.dravivan.sdk.video.exo.extractor.n_2.c();
            }
            
            default: {
                return com.dravivan.sdk.video.exo.extractor.n_2.d();
            }
        }
    }
    
    @Override
    public JSONObject a(JSONObject defaultParameters, JSONObject activationParameters) {
        // Kind 10 combines the two objects through vo.a and any other kind through wo.a, passing
        // them in the same order.
        switch (kind) {
            case 10: {
                return vo.a(defaultParameters, activationParameters);
            }
            
            default: {
                return wo.a(defaultParameters, activationParameters);
            }
        }
    }
    
    @Override
    public void a_7() {
        // Ignores kind and calls the static x_2.b.
        x_2.b();
    }
    
    @Override
    public boolean a(int header, int sampleRateHz, int a, int position, int sampleData) {
        // Ignores kind, and the five ints go unchanged and in the same order to d_2.a.
        return com.dravivan.sdk.video.exo.extractor.mp3.d_2.a(header, sampleRateHz, a, position, sampleData);
    }
    
    @Override
    public boolean a(SQLiteDatabase database) {
        // Ignores kind, and the database goes unchanged to rk.a.
        return rk.a(database);
    }
    
    @Override
    public boolean a(Throwable throwable) {
        // Ignores kind, and the throwable goes unchanged to g2_2.a.
        return g2_2.a(throwable);
    }
    
    @Override
    public q_2[] a() {
        // Kinds 19, 14, 16 and 23 each pick a different helper's array, and every other kind,
        // including 0, gets d_2.b from the mp3 package.
        switch (kind) {
            case 19: {
                return com.dravivan.sdk.video.exo.extractor.flv.b_2.b();
            }
            
            case 14: {
                return com.dravivan.sdk.video.exo.extractor.amr.a_2.b();
            }
            
            case 16: {
                return c_2.b();
            }
            
            case 23: {
                return f_2.b();
            }
            
            default: {
                return com.dravivan.sdk.video.exo.extractor.mp3.d_2.b();
            }
        }
    }
}
