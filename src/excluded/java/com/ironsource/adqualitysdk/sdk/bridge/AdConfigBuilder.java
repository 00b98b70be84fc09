package com.ironsource.adqualitysdk.sdk.bridge;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;
import java.util.List;

public final class AdConfigBuilder extends BaseCommand implements CommandHandler {
    public static final String addClassCommand = StringFog.decrypt("", "");
    public static final String setFlagCommand = StringFog.decrypt("", "");
    public static final String setIntCommand = StringFog.decrypt("", "");
    public static final String setClassCommand = StringFog.decrypt("", "");
    public static final String setListCommand = StringFog.decrypt("", "");
    public static final String setLimitCommand = StringFog.decrypt("", "");

    public final BuilderConfig config = new BuilderConfig();

    @Override
    public final Object handleCall(CallDispatcher dispatcher, String method, ArrayList args, CallInfo callInfo, Callback callback) {
        try {
            // Commands are matched by hash first, then confirmed by full name
            switch (method.hashCode()) {
                case 387034026: {
                    if (method.equals(StringFog.decrypt("", ""))) {
                        boolean enabled = (Boolean) ArgumentReader.read(args, 0, Boolean.class);
                        int level = -1;
                        if (args.size() > 1) {
                            level = (Integer) ArgumentReader.read(args, 1, Integer.class);
                        }
                        config.enabled = enabled;
                        config.level = level;
                        return this;
                    }
                    break;
                }
                case 1423210564: {
                    if (method.equals(StringFog.decrypt("", ""))) {
                        int options = (Integer) ArgumentReader.read(args, 0, Integer.class);
                        config.targetOptions = options | config.targetOptions;
                        return this;
                    }
                    break;
                }
                case 391966482: {
                    if (method.equals(StringFog.decrypt("", ""))) {
                        int options = (Integer) ArgumentReader.read(args, 0, Integer.class);
                        config.options = options | config.options;
                        return this;
                    }
                    break;
                }
                case 200590504: {
                    if (method.equals(setFlagCommand)) {
                        boolean value = (Boolean) ArgumentReader.read(args, 0, Boolean.class);
                        config.flag = value;
                        return this;
                    }
                    break;
                }
                case -600792781: {
                    if (method.equals(setIntCommand)) {
                        int value = (Integer) ArgumentReader.read(args, 0, Integer.class);
                        config.intValue = value;
                        return this;
                    }
                    break;
                }
                case 393987200: {
                    if (method.equals(setClassCommand)) {
                        Class value = (Class) ArgumentReader.read(args, 0, Class.class);
                        config.classValue = value;
                        return this;
                    }
                    break;
                }
                case -2020212392: {
                    if (method.equals(addClassCommand)) {
                        Class value = (Class) ArgumentReader.read(args, 0, Class.class);
                        config.classes.add(value);
                        return this;
                    }
                    break;
                }
                case 1773646829: {
                    if (method.equals(setListCommand)) {
                        List value = (List) ArgumentReader.read(args, 0, List.class);
                        config.listValue = value;
                        return this;
                    }
                    break;
                }
                case 132643084: {
                    if (method.equals(setLimitCommand)) {
                        int limit = (Integer) ArgumentReader.read(args, 0, Integer.class);
                        config.limit = limit;
                        return this;
                    }
                    break;
                }
                case 108404047: {
                    if (method.equals(StringFog.decrypt("", ""))) {
                        config.build();
                        return this;
                    }
                    break;
                }
                case 94094958: {
                    if (method.equals(StringFog.decrypt("", ""))) {
                        return config;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            UnknownMethodResponse response = new UnknownMethodResponse(
                    dispatcher, callback, StringFog.decrypt("", ""), method
            );
            response.send(dispatcher.getContext());
        } catch (Exception e) {
            ErrorLog.log(
                    dispatcher.getContext(),
                    StringResolver.resolve("", "",
                            MessageBuilder.build("", "", new StringBuilder(), method)),
                    e, null
            );
        }
        return null;
    }
}
