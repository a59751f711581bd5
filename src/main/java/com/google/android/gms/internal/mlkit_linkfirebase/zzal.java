package com.google.android.gms.internal.mlkit_linkfirebase;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.Protobuf;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The protobuf writer behind zzap: a value goes to the stream as its field's @Protobuf tag and its
 * wire form. With skipDefault, a default value (0, false, empty) is left out.
 */
final class zzal {
    private final OutputStream out;

    zzal(OutputStream out) {
        this.out = out;
    }

    final zzal zzc(FieldDescriptor field, String value, boolean skipDefault) throws IOException {
        // Encoded as UTF-8, so the length written is in bytes, not chars. A null value throws
        // NullPointerException, and skipDefault drops an empty string.
        return zzf(field, value.getBytes(StandardCharsets.UTF_8), skipDefault);
    }

    final zzal zzd(FieldDescriptor field, int value, boolean skipDefault) throws IOException {
        // A negative int32 is written as its 64-bit sign extension, as protobuf does.
        return zze(field, value, skipDefault);
    }

    final zzal zze(FieldDescriptor field, long value, boolean skipDefault) throws IOException {
        if (skipDefault && value == 0) {
            return this;
        }
        // Wire type 0 (varint) leaves the key's low three bits clear; for example, tag 3 gives key
        // byte 0x18.
        writeVarint((long) tag(field) << 3);
        writeVarint(value);
        return this;
    }

    final zzal zza(FieldDescriptor field, double value, boolean skipDefault) throws IOException {
        // -0.0 == 0 holds, so negative zero is skipped too, while NaN never equals 0 and is always
        // written.
        if (skipDefault && value == 0) {
            return this;
        }
        // Wire type 1 is 64-bit fixed; for example, tag 2 gives key byte 0x11.
        writeVarint((long) tag(field) << 3 | 1);
        writeLittleEndian(Double.doubleToRawLongBits(value), 8);
        return this;
    }

    final zzal zzb(FieldDescriptor field, float value, boolean skipDefault) throws IOException {
        if (skipDefault && value == 0) {
            return this;
        }
        // Wire type 5 is 32-bit fixed.
        writeVarint((long) tag(field) << 3 | 5);
        writeLittleEndian(Float.floatToRawIntBits(value), 4);
        return this;
    }

    final zzal zzf(FieldDescriptor field, byte[] value, boolean skipDefault) throws IOException {
        if (skipDefault && value.length == 0) {
            return this;
        }
        // Wire type 2: the byte length goes before the bytes.
        writeVarint((long) tag(field) << 3 | 2);
        writeVarint(value.length);
        out.write(value);
        return this;
    }

    private static int tag(FieldDescriptor field) throws EncodingException {
        Protobuf protobuf = field.getProperty(Protobuf.class);
        // A field without @Protobuf fails the whole encoding rather than being written without a
        // tag.
        if (protobuf == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        return protobuf.tag();
    }

    private void writeVarint(long value) throws IOException {
        // Seven bits per byte, low group first, with the high bit set on all but the last. For
        // example, 300 gives 0xAC 0x02, and a negative value takes ten bytes.
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            // The unsigned shift makes a negative value end after ten bytes; a signed shift would
            // never reach 0.
            value >>>= 7;
        }
        out.write((int) value);
    }

    private void writeLittleEndian(long value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            // Lowest byte first, as protobuf's fixed types are little-endian.
            out.write((int) (value >>> (8 * i)) & 0xFF);
        }
    }
}
