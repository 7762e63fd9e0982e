/*
 * Decodes one message from a byte buffer into a Metadata holding a single EventMessage entry, read
 * as two null-terminated strings, two unsigned ints and the remaining bytes.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class EventMessageDecoder extends SimpleMetadataDecoder {

  @Override
  public Metadata b(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
    // Reads the buffer's backing array from index 0 up to limit and ignores its position.
    // ByteBuffer.array throws if the buffer has no accessible backing array.
    return new Metadata(
      new Metadata.Entry[] {parseEventMessage(new ParsableBytes(buffer.array(),buffer.limit() ))});
  }

  public  EventMessage parseEventMessage(ParsableBytes emsgData){
    String schemeIdUri = Assertions.checkNotNull(emsgData.readNullTerminatedString());
    String value = Assertions.checkNotNull(emsgData.readNullTerminatedString());
    long perch = emsgData.readUnsignedInt();
    long evntid = emsgData.readUnsignedInt();
    // Everything after the two strings and two ints, up to the limit, becomes the message data,
    // which may be empty.
    byte[] data = Arrays.copyOfRange(emsgData.getData(), emsgData.getPosition(), emsgData.limit());
    return new EventMessage(schemeIdUri, value, perch, evntid, data);
  }

}
