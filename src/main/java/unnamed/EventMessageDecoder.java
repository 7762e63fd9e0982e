package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class EventMessageDecoder extends SimpleMetadataDecoder {

  @Override
  public Metadata b(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
    return new Metadata(
      new Metadata.Entry[] {parseEventMessage(new pv0(buffer.array(),buffer.limit() ))});
  }

  public  EventMessage parseEventMessage(pv0 emsgData){
    String schemeIdUri = Assertions.e(emsgData.B());
    String value = Assertions.e(emsgData.B());
    long perch = emsgData.A();
    long evntid = emsgData.A();
    byte[] data = Arrays.copyOfRange(emsgData.e(), emsgData.f(), emsgData.g());
    return new EventMessage(schemeIdUri, value, perch, evntid, data);
  }

}
