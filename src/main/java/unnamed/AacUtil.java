/*
 * Builds and parses the headers of audio frames. writeAdtsHeader writes a seven-byte header whose
 * length bytes use the escaped form, and getFrameSize turns the first seven bytes of such a header
 * back into a total frame size. parseHeader reads a frame header bit by bit from a ParsableBits
 * cursor into a FrameHeader. It uses readVariableLength for extended fields and the SAMPLE_RATES
 * table for the sample count, and parseFrameSize runs it on a 16-byte peek of a ByteBuffer.
 * createAudioFormat separately builds a two-channel Format from one flag bit of the given data.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.exoplayer2.drm.DrmInitData;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class AacUtil {

  /** Looked up by the frame's 4-bit index to get the sample count of a frame. */
  public static final int[] SAMPLE_RATES = new int[] {2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048};

  /**
   * Writes a 7-byte sync header for the given frame length into the buffer.
   *
   * @param frameLength The frame length, written as a 24-bit value.
   * @param data The buffer to write the header to.
   */
  public static void writeAdtsHeader(int frameLength, ParsableBytes data) {
    data.reset(7);
    byte[] dataArray = data.getData();
    // The first four bytes are fixed. Bytes 2 and 3 are 0xFF 0xFF, the 65535 escape that makes
    // getFrameSize read the length from bytes 4 to 6, so for frameLength 0x012345
    // getFrameSize(header, 44096) returns 0x012345 + 7.
    dataArray[0] = (byte) 0xAC;
    dataArray[1] = (byte) 0x40;
    dataArray[2] = (byte) 0xFF;
    dataArray[3] = (byte) 0xFF;
    dataArray[4] = (byte) ((frameLength >> 16) & 0xFF);
    dataArray[5] = (byte) ((frameLength >> 8) & 0xFF);
    dataArray[6] = (byte) (frameLength & 0xFF);
  }

  public static com.google.android.exoplayer2.Format createAudioFormat(
      ParsableBytes esdsData, String defaultSampleMimeType, String drmInitDataSchemeType, DrmInitData drmInitData) {
    esdsData.skipBytes(1);
    // Bit 5 of the second byte picks the rate: a byte of 0x25 has it set and gives 48000, while
    // 0x1F gives 44100.
    int sampleRate = (esdsData.readUnsignedByte() & 0x20) >> 5 == 1 ? 48000 : 44100;
    String sampleMimeType =  StringDecoder.decode("").intern();
    return new com.google.android.exoplayer2.Format.Builder()
        .setId(defaultSampleMimeType)
        .setSampleMimeType(sampleMimeType)
        .setChannelCount(2)
        .setSampleRate(sampleRate)
        .setDrmInitData(drmInitData)
        .setLanguage(drmInitDataSchemeType)
        .build();
  }

  public static int parseFrameSize(ByteBuffer data) {
    byte[] headerData = new byte[16];
    int oldPosition = data.position();
    // get throws BufferUnderflowException when fewer than 16 bytes remain; otherwise it advances
    // the position by 16, which the next statement puts back, so the caller's buffer is left where
    // it was.
    data.get(headerData);
    ((Buffer) data).position(oldPosition);
    return parseHeader(new ParsableBits(headerData)).sampleCount;
  }

  public static FrameHeader parseHeader(ParsableBits frameHeader) {
    int formatVersion = frameHeader.readBits(16);
    int frameLength = frameHeader.readBits(16);
    int headerSize;
    if (frameLength == 65535) {
      // Escaped length: the real length follows in 24 bits.
      frameLength = frameHeader.readBits(24);
      headerSize = 7;
    } else {
      headerSize = 4;
    }

    // The header size is added to the length: a 16-bit length of 100 gives 104, an escaped 24-bit
    // length of 70000 gives 70007, and a format word of 44097 adds 2 more.
    frameLength += headerSize;
    if (formatVersion == 44097) {
      frameLength += 2;
    }
    int channelConfiguration = frameHeader.readBits(2);
    // Value 3 is extended: with 2-bit groups 3 (continue) then 2 (stop), readVariableLength gives
    // 18 and the channel value becomes 21.
    if (channelConfiguration == 3) {
      channelConfiguration += readVariableLength(frameHeader, 2);
    }

    int headerBlockSize = frameHeader.readBits(10);
    // Because of short-circuit evaluation the 3-bit field is read only when the flag bit is set,
    // so the positions of all later fields depend on that flag.
    if (frameHeader.readBit() && frameHeader.readBits(3) > 0) {
      frameHeader.skipBits(2);
    }

    int sampleRateIndex = frameHeader.readBit() ? 48000 : 44100;
    int sampleCount = 0;
    int samplingFrequencyIndex = frameHeader.readBits(4);
    // At 44100 only index 13 yields a count (2048); at 48000 any index below the table length of
    // 14 does; every other combination leaves sampleCount at 0.
    if (sampleRateIndex == 44100 && samplingFrequencyIndex == 13) {
      sampleCount = SAMPLE_RATES[samplingFrequencyIndex];
    } else if (sampleRateIndex == 48000 && samplingFrequencyIndex < SAMPLE_RATES.length) {
      sampleCount = SAMPLE_RATES[samplingFrequencyIndex];
      // Some frames in a repeating sequence of five carry one extra sample.
      switch (headerBlockSize % 5) {
        case 2:
          if (samplingFrequencyIndex == 8 || samplingFrequencyIndex == 11) {
            sampleCount++;
          }
          break;
        case 4:
          if (samplingFrequencyIndex == 3 || samplingFrequencyIndex == 8 || samplingFrequencyIndex == 11) {
            sampleCount++;
          }
          break;
        case 1:
        case 3:
          if (samplingFrequencyIndex == 3 || samplingFrequencyIndex == 8) {
            sampleCount++;
          }
          break;
      }
    }

    return new FrameHeader(channelConfiguration, 2, sampleRateIndex, frameLength, sampleCount);
  }

  public static int getFrameSize(byte[] header, int formatVersion) {
    // Fewer than seven bytes gives -1 even when the length is not escaped. Bytes 2 and 3 are read
    // big-endian, so 0x00 0x64 gives 100 + 4 = 104, or 106 when the caller passes 44097.
    if (header.length >= 7) {
      int frameSizeHeaderSkipBytes = 4;
      int frameSizeMask = (header[2] & 255) << 8 | header[3] & 255;
      if (frameSizeMask == 65535) {
        frameSizeHeaderSkipBytes = 7;
        frameSizeMask = (header[4] & 255) << 16 | (header[5] & 255) << 8 | header[6] & 255;
      }

      if (formatVersion == 44097) {
        frameSizeHeaderSkipBytes += 2;
      }

      return frameSizeMask + frameSizeHeaderSkipBytes;
    } else {
      return -1;
    }
  }

  /**
   * Reads bitCount-bit groups, each followed by a continue bit; before each further group the sum
   * is incremented and shifted, so with 2 bits the groups 3 then 2 give ((3 + 1) shifted left by
   * 2) plus 2 = 18.
   */
  public static int readVariableLength(ParsableBits frameHeader, int bitCount) {
    int sum = 0;
    while (true) {
      sum += frameHeader.readBits(bitCount);
      if (!frameHeader.readBit()) {
        return sum;
      }
      sum = (sum + 1) << bitCount;
    }
  }

  public static final class FrameHeader {

    public final int version;
    public final int channelCount;
    public final int sampleRate;
    public final int frameLength;
    public final int sampleCount;

    public FrameHeader(
        int version,
        int channelCount,
        int sampleRate,
        int frameLength,
        int sampleCount) {
      this.version = version;
      this.channelCount = channelCount;
      this.sampleRate = sampleRate;
      this.frameLength = frameLength;
      this.sampleCount = sampleCount;
    }
  }
}
