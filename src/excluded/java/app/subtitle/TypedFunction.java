/*
 * Gathers many small operations behind one class, picking the behaviour of each interface method
 * by the kind given at construction. apply turns a Cue into a Bundle, maps a TimedCues to its
 * start time, reads a Cue's zIndex or builds an AnalyticsCollector. a() returns extractor arrays,
 * and transform evaluates numeric curves on doubles. Methods without a switch ignore kind and
 * forward to one fixed static call. The final kind is the only field, so calls leave no state
 * behind.
 */
package app.subtitle;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spanned;

import analytics.AnalyticsCollector;

import callbacks.Callback;

import colorspace.DoubleOperator;
import colorspace.TransferFunctions;

import com.dravivan.sdk.video.exo.extractor.mp4.r_2;
import com.dravivan.sdk.video.exo.extractor.ts.e0_2;
import com.dravivan.sdk.video.exo.extractor.v_2;
import com.dravivan.sdk.video.exo.mediacodec.c0_2;
import com.dravivan.sdk.video.exo.mediacodec.d0_2;
import com.dravivan.sdk.video.exo.mediacodec.q_2;
import com.dravivan.sdk.video.exo.source.m0_2;
import com.dravivan.sdk.video.exo.source.n0_2;
import com.dravivan.sdk.video.exo.source.t0_2;
import com.dravivan.sdk.video.guava.s0_2;

import common.ListenerEvent;
import common.TimeSource;

import cue.Cue;
import cue.CustomSpanBundler;
import cue.EmphasisSpan;
import cue.HorizontalInVerticalSpan;
import cue.RubySpan;
import cue.VoiceSpan;

import errors.PlayerTimeoutException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import playback.PlaybackFailure;
import playback.PlayerImpl;

import player.PlayerListener;

import util.Checks;
import util.Operation;

public final class TypedFunction implements Operation, v_2, s0_2, c0_2, com.dravivan.sdk.video.exo.mediacodec.v_2, DoubleOperator, Callback, com.dravivan.sdk.video.exo.metadata.id3.m, com.vungle.ads.internal.util.m, com.dravivan.sdk.video.exo.util.j_2, com.dravivan.sdk.video.exo.k_2, ListenerEvent {
    /**
     * The same value can mean different things in different methods, since each switch numbers its
     * cases on its own.
     */
    public final int kind;

    public TypedFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public int a_7(Object obj) {
        q_2 codecInfo = (q_2) obj;
        switch (this.kind) {
            case 12:
                return d0_2.a(codecInfo);
            default:
                return d0_2.b(codecInfo);
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                Cue cue = (Cue) obj;
                Bitmap bitmap = cue.bitmap;
                Bundle bundle = new Bundle();
                CharSequence charSequence = cue.text;
                // A null text writes neither a text key nor custom spans; the layout fields below
                // are still written.
                if (charSequence != null) {
                    bundle.putCharSequence(Cue.FIELD_TEXT, charSequence);
                    // Only Spanned text can carry custom spans; plain text is stored as text
                    // alone.
                    if (charSequence instanceof Spanned) {
                        Spanned spanned = (Spanned) charSequence;
                        String str = CustomSpanBundler.FIELD_START_INDEX;
                        // Each span class gets its own tag, 1 for ruby, 2 for emphasis, 3 for
                        // horizontal-in-vertical and 4 for voice. The tag goes with the span's own
                        // fields to CustomSpanBundler.bundle.
                        ArrayList arrayList = new ArrayList();
                        RubySpan[] rubySpans = (RubySpan[]) spanned.getSpans(0, spanned.length(), RubySpan.class);
                        for (RubySpan rubySpan : rubySpans) {
                            rubySpan.getClass();
                            Bundle bundle2 = new Bundle();
                            bundle2.putString(RubySpan.FIELD_TEXT, rubySpan.text);
                            bundle2.putInt(RubySpan.FIELD_POSITION, rubySpan.position);
                            arrayList.add(CustomSpanBundler.bundle(spanned, rubySpan, 1, bundle2));
                        }
                        for (EmphasisSpan emphasisSpan : (EmphasisSpan[]) spanned.getSpans(0, spanned.length(), EmphasisSpan.class)) {
                            emphasisSpan.getClass();
                            Bundle bundle3 = new Bundle();
                            bundle3.putInt(EmphasisSpan.FIELD_MARK_SHAPE, emphasisSpan.markShape);
                            bundle3.putInt(EmphasisSpan.FIELD_MARK_FILL, emphasisSpan.markFill);
                            bundle3.putInt(EmphasisSpan.FIELD_POSITION, emphasisSpan.position);
                            arrayList.add(CustomSpanBundler.bundle(spanned, emphasisSpan, 2, bundle3));
                        }
                        for (HorizontalInVerticalSpan horizontalSpan : (HorizontalInVerticalSpan[]) spanned.getSpans(0, spanned.length(), HorizontalInVerticalSpan.class)) {
                            // These spans carry no fields of their own, so null goes in place of
                            // an extra bundle.
                            arrayList.add(CustomSpanBundler.bundle(spanned, horizontalSpan, 3, null));
                        }
                        for (VoiceSpan voiceSpan : (VoiceSpan[]) spanned.getSpans(0, spanned.length(), VoiceSpan.class)) {
                            voiceSpan.getClass();
                            Bundle bundle4 = new Bundle();
                            bundle4.putString(VoiceSpan.FIELD_NAME, voiceSpan.name);
                            arrayList.add(CustomSpanBundler.bundle(spanned, voiceSpan, 4, bundle4));
                        }
                        // Text with none of these spans leaves the custom-spans key absent rather
                        // than storing an empty list.
                        if (!arrayList.isEmpty()) {
                            bundle.putParcelableArrayList(Cue.FIELD_CUSTOM_SPANS, arrayList);
                        }
                    }
                }
                bundle.putSerializable(Cue.FIELD_TEXT_ALIGNMENT, cue.textAlignment);
                bundle.putSerializable(Cue.FIELD_MULTI_ROW_ALIGNMENT, cue.multiRowAlignment);
                bundle.putFloat(Cue.FIELD_LINE, cue.line);
                bundle.putInt(Cue.FIELD_LINE_TYPE, cue.lineType);
                bundle.putInt(Cue.FIELD_LINE_ANCHOR, cue.lineAnchor);
                bundle.putFloat(Cue.FIELD_POSITION, cue.position);
                bundle.putInt(Cue.FIELD_POSITION_ANCHOR, cue.positionAnchor);
                bundle.putInt(Cue.FIELD_TEXT_SIZE_TYPE, cue.textSizeType);
                bundle.putFloat(Cue.FIELD_TEXT_SIZE, cue.textSize);
                bundle.putFloat(Cue.FIELD_SIZE, cue.size);
                bundle.putFloat(Cue.FIELD_BITMAP_HEIGHT, cue.bitmapHeight);
                bundle.putBoolean(Cue.FIELD_WINDOW_COLOR_SET, cue.windowColorSet);
                bundle.putInt(Cue.FIELD_WINDOW_COLOR, cue.windowColor);
                bundle.putInt(Cue.FIELD_VERTICAL_TYPE, cue.verticalType);
                bundle.putFloat(Cue.FIELD_SHEAR_DEGREES, cue.shearDegrees);
                bundle.putInt(Cue.FIELD_Z_INDEX, cue.zIndex);
                // PNG is lossless, so the quality argument 0 does not degrade the image. compress
                // reports success as a boolean, which Checks.checkState receives before the bytes
                // are stored.
                if (bitmap != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    Checks.checkState(bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream));
                    bundle.putByteArray(Cue.FIELD_BITMAP_BYTES, byteArrayOutputStream.toByteArray());
                }
                return bundle;
            case 1:
                long startTimeUs = ((TimedCues) obj).startTimeUs;
                // Maps the unset sentinel Long.MIN_VALUE + 1 to 0, so a start of 3,000,000 gives
                // 3,000,000 and an unset start gives 0; the result is returned boxed as a Long.
                return startTimeUs == -9223372036854775807L ? 0L : startTimeUs;
            case 4:
                return ((Cue) obj).zIndex;
            default:
                // Every other kind treats the input as a TimeSource and builds a new collector on
                // each call.
                return new AnalyticsCollector((TimeSource) obj);
        }
    }

    @Override
    public void invoke(Object obj) {
        // Ignores kind; each call gives the listener a newly built timeout failure for player
        // release.
        PlayerListener listener = (PlayerListener) obj;
        int clinit = PlayerImpl.s0;
        PlayerTimeoutException timeoutException = new PlayerTimeoutException("Player release timed out.");
        listener.onPlayerError(new PlaybackFailure(2, timeoutException, 1003));
    }

    @Override
    public com.dravivan.sdk.video.exo.l a(Bundle bundle) {
        switch (this.kind) {
            case 26:
                return com.dravivan.sdk.video.exo.source.s0_2.a(bundle);
            default:
                return t0_2.a(bundle);
        }
    }

    @Override
    public ObjectInputStream a(InputStream inputStream) throws IOException {
        return com.vungle.ads.internal.util.n_2.a(inputStream);
    }

    @Override
    public Object a_6(Object obj) {
        return r_2.a((com.dravivan.sdk.video.exo.extractor.mp4.x_2) obj);
    }

    @Override
    public List a(String mimeType, boolean requiresSecure, boolean requiresTunneling) throws com.dravivan.sdk.video.exo.mediacodec.y_2 {
        // Ignores kind and passes the three lookup arguments through unchanged, letting the
        // declared exception propagate.
        return d0_2.a(mimeType, requiresSecure, requiresTunneling);
    }

    @Override
    public void a(Object obj) {
        n0_2.a((m0_2) obj);
    }

    @Override
    public boolean a(int version, int first, int second, int third, int fourth) {
        return com.dravivan.sdk.video.exo.metadata.id3.o_2.b(version, first, second, third, fourth);
    }

    @Override
    public com.dravivan.sdk.video.exo.extractor.q_2[] a() {
        // Each kind picks one extractor factory; any kind other than 2 and 5 to 10 takes the
        // default from the wav package.
        switch (this.kind) {
            case 2:
                return r_2.e();
            case 5:
                return com.dravivan.sdk.video.exo.extractor.ogg.e_2.b();
            case 6:
                return com.dravivan.sdk.video.exo.extractor.ts.a_2.b();
            case 7:
                return com.dravivan.sdk.video.exo.extractor.ts.c_2.b();
            case 8:
                return com.dravivan.sdk.video.exo.extractor.ts.e_2.b();
            case 9:
                return e0_2.b();
            case 10:
                return com.dravivan.sdk.video.exo.extractor.ts.n0_2.b();
            default:
                return com.dravivan.sdk.video.exo.extractor.wav.d_2.b();
        }
    }

    @Override
    public double transform(double d) {
        // Kinds 15 and 16 are an inverse pair of piecewise curves, 17 to 20 delegate to
        // TransferFunctions, and any other kind is the identity.
        switch (this.kind) {
            case 15:
                double abs = Math.abs(d);
                // Inverts case 16. Above the breakpoint it solves y = (0.9478672985781991x +
                // 0.05213270142180095)^2.4 for x, using the exponent 0.4166666666666667 = 1/2.4.
                // Below it, it divides by the slope that case 16 multiplies by. The breakpoints
                // match, because 0.04045 maps to about 0.0031308 under case 16. copySign mirrors
                // negative inputs, so 0.214 gives about 0.5 and -0.214 about -0.5.
                return Math.copySign(abs >= 0.0031308049535603718d ? (Math.pow(abs, 0.4166666666666667d) - 0.05213270142180095d) / 0.9478672985781991d : abs / 0.07739938080495357d, d);
            case 16:
                double abs2 = Math.abs(d);
                // Linear with slope 0.07739938080495357 below 0.04045 and a power of 2.4 above it.
                // For 0.5, 0.9478672985781991 × 0.5 + 0.05213270142180095 ≈ 0.526, and 0.526^2.4 ≈
                // 0.214. For 0.01, the linear branch gives about 0.000774. The sign is restored
                // from the input, so -0.5 gives about -0.214, and zero keeps its sign.
                return Math.copySign(abs2 >= 0.04045d ? Math.pow((0.9478672985781991d * abs2) + 0.05213270142180095d, 2.4d) : abs2 * 0.07739938080495357d, d);
            case 17:
                float[] referenceValues = TransferFunctions.REFERENCE_VALUES;
                // Kinds 17 and 18 encode and decode with the SRGB parameter set; 19 and 20 do the
                // same with the extended variants and EXTENDED_PARAMETERS.
                return TransferFunctions.encode(TransferFunctions.SRGB_PARAMETERS, d);
            case 18:
                float[] referenceValues2 = TransferFunctions.REFERENCE_VALUES;
                return TransferFunctions.decode(TransferFunctions.SRGB_PARAMETERS, d);
            case 19:
                float[] referenceValues3 = TransferFunctions.REFERENCE_VALUES;
                return TransferFunctions.encodeExtended(TransferFunctions.EXTENDED_PARAMETERS, d);
            case 20:
                float[] referenceValues4 = TransferFunctions.REFERENCE_VALUES;
                return TransferFunctions.decodeExtended(TransferFunctions.EXTENDED_PARAMETERS, d);
            default:
                return d;
        }
    }
}
