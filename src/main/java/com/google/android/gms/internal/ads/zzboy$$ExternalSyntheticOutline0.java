package com.google.android.gms.internal.ads;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.AtProtobuf;

/** Holder: the field-descriptor steps of the ML Kit logging encoders' static blocks. */
public final class zzboy$$ExternalSyntheticOutline0 {
    private zzboy$$ExternalSyntheticOutline0() {
    }

    /** Builds the field with its protobuf tag, then starts the builder of the next field. */
    public static FieldDescriptor.Builder buildFieldThenNext(int protoTag, FieldDescriptor.Builder builder, String nextName) {
        // The finished descriptor is not returned; callers get only the next field's builder.
        buildField(protoTag, builder);
        return FieldDescriptor.builder(nextName);
    }

    /** Builds the last field with its protobuf tag. */
    public static FieldDescriptor buildField(int protoTag, FieldDescriptor.Builder builder) {
        // The protobuf tag is attached as a property of the field.
        return builder.withProperty(AtProtobuf.builder().tag(protoTag).build()).build();
    }
}
