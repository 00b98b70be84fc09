package com.ironsource.adqualitysdk.sdk.bridge;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonPayload extends ArgumentReader implements CommandHandler {
    public static final String logTag = StringFog.decrypt("", "");
    public static final String labelSetCommand = StringFog.decrypt("", "");
    public static final String labelGetCommand = StringFog.decrypt("", "");
    public static final String suffixSetCommand = StringFog.decrypt("", "");
    public static final String suffixGetCommand = StringFog.decrypt("", "");
    public static final String scoreSetCommand = StringFog.decrypt("", "");
    public static final String scoreGetCommand = StringFog.decrypt("", "");
    public static final String sandboxSetCommand = StringFog.decrypt("", "");
    public static final String sandboxGetCommand = StringFog.decrypt("", "");
    public static final String keySetCommand = StringFog.decrypt("", "");
    public static final String keyGetCommand = StringFog.decrypt("", "");
    public static final String enabledSetCommand = StringFog.decrypt("", "");
    public static final String enabledGetCommand = StringFog.decrypt("", "");
    public static final String extrasSetCommand = StringFog.decrypt("", "");
    public static final String extrasGetCommand = StringFog.decrypt("", "");
    public static final String describeCommand = StringFog.decrypt("", "");
    public static final String toJsonCommand = StringFog.decrypt("", "");

    public String label;
    public String suffix = "";
    public double score = -1.0;
    public String key;
    public boolean sandbox;
    public boolean enabled = false;
    public JSONObject extras;

    @Override
    public final Object handleCall(CallDispatcher dispatcher, String method, ArrayList args, CallInfo callInfo, Callback callback) {
        try {
            // Commands are matched by hash first, then confirmed by full name
            switch (method.hashCode()) {
                case 1006114614: {
                    if (method.equals(labelSetCommand)) {
                        label = (String) read(args, 0, String.class);
                        return null;
                    }
                    break;
                }
                case -1457409854: {
                    if (method.equals(labelGetCommand)) {
                        return label;
                    }
                    break;
                }
                case 1009851624: {
                    if (method.equals(suffixSetCommand)) {
                        suffix = (String) read(args, 0, String.class);
                        return null;
                    }
                    break;
                }
                case -303276684: {
                    if (method.equals(suffixGetCommand)) {
                        return suffix;
                    }
                    break;
                }
                case -1033133001: {
                    if (method.equals(scoreSetCommand)) {
                        score = (double) read(args, 0, Double.class);
                        return null;
                    }
                    break;
                }
                case 1712841667: {
                    if (method.equals(scoreGetCommand)) {
                        return score;
                    }
                    break;
                }
                case 701278346: {
                    if (method.equals(sandboxSetCommand)) {
                        sandbox = (boolean) read(args, 0, Boolean.class);
                        return null;
                    }
                    break;
                }
                case 1641431166: {
                    if (method.equals(sandboxGetCommand)) {
                        return sandbox;
                    }
                    break;
                }
                case -1679773410: {
                    if (method.equals(keySetCommand)) {
                        key = (String) read(args, 0, String.class);
                        return null;
                    }
                    break;
                }
                case 91962794: {
                    if (method.equals(keyGetCommand)) {
                        return key;
                    }
                    break;
                }
                case 1314266045: {
                    if (method.equals(enabledSetCommand)) {
                        enabled = (boolean) read(args, 0, Boolean.class);
                        return null;
                    }
                    break;
                }
                case 1402845873: {
                    if (method.equals(enabledGetCommand)) {
                        return enabled;
                    }
                    break;
                }
                case -1105800003: {
                    if (method.equals(extrasSetCommand)) {
                        extras = (JSONObject) read(args, 0, JSONObject.class);
                        return null;
                    }
                    break;
                }
                case -1879931215: {
                    if (method.equals(extrasGetCommand)) {
                        return extras;
                    }
                    break;
                }
                case -2010356102: {
                    if (method.equals(describeCommand)) {
                        return describe();
                    }
                    break;
                }
                case -869156349: {
                    if (method.equals(toJsonCommand)) {
                        return toJson();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            UnknownMethodResponse response = new UnknownMethodResponse(
                    dispatcher, callback, logTag, method
            );
            response.send(dispatcher.getContext());
        } catch (Exception e) {
            ErrorLog.log(
                    dispatcher.getContext(),
                    StringResolver.resolve("", "",
                            MessageBuilder.build("", "", new StringBuilder(), method)),
                    e,
                    null
            );
        }
        return null;
    }

    public final String describe() {
        String target = sandbox ? StringFog.decrypt("", "") : StringFog.decrypt("", "");
        return StringUtils.format(
                "1g==\n", "+IJHJYveGy0=\n",
                new StringBuilder().append(StringFog.decrypt("", "")).append(suffix),
                target
        );
    }

    public final JSONObject toJson() {
        JSONObject root = new JSONObject();
        JSONObject payload = new JSONObject();
        try {
            payload.put(JsonKeys.LABEL, label);
            if (score > -1.0) {
                payload.put(JsonKeys.SCORE, score);
            }
            payload.put(JsonKeys.KEY, key);
            if (extras != null) {
                payload.put(JsonKeys.EXTRAS, extras);
            }
        } catch (JSONException e) {
            // Intentionally ignored
        }
        try {
            if (payload.length() > 0) {
                if (enabled) {
                    payload.put(JsonKeys.ENABLED, true);
                }
                root.put(JsonKeys.PAYLOAD, payload);
            }
        } catch (JSONException e) {
            // Intentionally ignored
        }
        return root;
    }
}
