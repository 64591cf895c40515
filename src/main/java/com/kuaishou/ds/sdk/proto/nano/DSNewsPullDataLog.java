/*
 * Holds one protobuf-nano message made of two strings and two integers, and converts it to and
 * from the wire format. writeTo and computeSerializedSize skip the same default values (empty
 * string, 0), so the precomputed size matches the bytes written. mergeFrom reads tags until the
 * end of input, fills the known fields and skips unknown ones. The parseFrom methods run it on a
 * freshly cleared instance.
 */
package com.kuaishou.ds.sdk.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DSNewsPullDataLog extends MessageNano {
  /**
   * A shared zero-length array created lazily with double-checked locking on the library lock;
   * volatile makes the published array visible to other threads.
   */
  private static volatile DSNewsPullDataLog[] _emptyArray;
  public String userId;
  public String targetId;
  public int type;
  public long timestamp;

  public static DSNewsPullDataLog[] emptyArray() {
    if (_emptyArray == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK) {
        if (_emptyArray == null) {
          _emptyArray = new DSNewsPullDataLog[0];
        }
      }
    }
    return _emptyArray;
  }

  public DSNewsPullDataLog() {
    clear();
  }

  public DSNewsPullDataLog clear() {
    userId = "";
    targetId = "";
    type = 0;
    timestamp = 0L;
    // -1 marks the serialized size as not yet computed, so the next size request recomputes it.
    cachedSize = -1;
    return this;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws java.io.IOException {
    // Fields holding default values are left out of the output; computeSerializedSize must apply
    // the same checks or the sizes will disagree.
    if (!this.userId.equals("")) {
      output.writeString(1, this.userId);
    }
    if (!this.targetId.equals("")) {
      output.writeString(2, this.targetId);
    }
    if (this.type != 0) {
      output.writeInt32(3, this.type);
    }
    if (this.timestamp != 0L) {
      output.writeInt64(4, this.timestamp);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.userId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.userId);
    }
    if (!this.targetId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.targetId);
    }
    if (this.type != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(3, this.type);
    }
    if (this.timestamp != 0L) {
      size += CodedOutputByteBufferNano.computeInt64Size(4, this.timestamp);
    }
    return size;
  }

  @Override
  public DSNewsPullDataLog mergeFrom(
          CodedInputByteBufferNano input)
      throws java.io.IOException {
    while (true) {
      // Tag is field number shifted left 3 bits OR wire type: 10 is field 1 length-delimited, 18
      // is field 2 length-delimited, 24 is field 3 varint and 32 is field 4 varint; 0 means end of
      // input.
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // parseUnknownField skips the field's bytes; false signals an end-group tag, where
          // parsing stops.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          this.userId = input.readString();
          break;
        }
        case 18: {
          this.targetId = input.readString();
          break;
        }
        case 24: {
          int value = input.readInt32();
          // Only 0 to 4 are accepted; any other value is consumed from the stream but dropped,
          // leaving type unchanged.
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
              this.type = value;
              break;
          }
          break;
        }
        case 32: {
          this.timestamp = input.readInt64();
          break;
        }
      }
    }
  }

  public static DSNewsPullDataLog parseFrom(byte[] data)
      throws InvalidProtocolBufferNanoException {
    // Throws InvalidProtocolBufferNanoException on malformed bytes.
    return MessageNano.mergeFrom(new DSNewsPullDataLog(), data);
  }

  public static DSNewsPullDataLog parseFrom(
          CodedInputByteBufferNano input)
      throws IOException {
    return new DSNewsPullDataLog().mergeFrom(input);
  }
}
