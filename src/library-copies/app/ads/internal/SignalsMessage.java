/*
 * Lite protobuf-style message holding a version number and a repeated list of SignalItem, with
 * static mutators and a shared default instance registered when the class loads. dynamicMethod
 * answers numbered requests from the message runtime.
 */
package app.ads.internal;

import java.util.Objects;

public final class SignalsMessage extends ProtoLiteMessage<SignalsMessage, SignalsMessageBuilder>
        implements ProtoOrBuilder {
    private int version_;
    /**
     * Starts as the shared empty list. addItems copies it into a mutable list whenever
     * isModifiable is false, so the shared instance is never added to.
     */
    private ProtoList<SignalItem> items_ = (ProtoList<SignalItem>) (ProtoList) ArrayProtoList.EMPTY;

    public static SignalsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setVersion(SignalsMessage message, int v) {
        message.version_ = v;
    }

    public static void addItems(SignalsMessage message, SignalItem value) {
        // A null item is rejected before the list is touched.
        Objects.requireNonNull(value);
        ProtoList<SignalItem> tmp = message.items_;
        if (!tmp.isModifiable()) {
            message.items_ = mutableCopy(tmp);
        }
        message.items_.add(value);
    }


    @Override
    public final Object dynamicMethod(int method, Object obj, Object obj2) {
        // Codes are 1-based: method 4 lands on case 3 and returns a new message, method 6 returns
        // the default instance, and method 1 returns the byte 1.
        switch (method-1) {
            case 0:
                return (byte) 1;

            case 1: break;

            case 2:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", SignalItem.class});

            case 3:
                return new SignalsMessage();

            case 4:
                return new SignalsMessageBuilder(null);

            case 5:
                return DEFAULT_INSTANCE;

            default:
                return null;
        }
        return null;
    }

    public static SignalsMessageBuilder newBuilder() {
        return (SignalsMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    private final static SignalsMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new SignalsMessage();
        ProtoLiteMessage.registerDefaultInstance(SignalsMessage.class, DEFAULT_INSTANCE);
    }
}
