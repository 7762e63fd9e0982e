/*
 * Splits a byte stream into frames by finding a two-byte sync word, reading a 16-byte header and
 * then the rest of the frame. a runs a three-state machine over findSyncWord, readInto and
 * parseHeader, handing header and sample bytes to output. bytesRead, sawSyncByte and hasCrc
 * persist across calls, so one frame may span several input buffers. f must set output before a
 * runs, e supplies the next frame's time, and c restarts the search.
 */
package unnamed;

import apkmanager.stringen.v1.H9dee1a04;

import org.checkerframework.checker.nullness.qual.RequiresNonNull;

public final class AdtsReader implements ElementaryStreamReader {
  private static final int STATE_FINDING_SAMPLE = 0;
  private static final int STATE_READING_HEADER = 1;
  private static final int STATE_READING_SAMPLE = 2;
  private static final int HEADER_SIZE = 16;
  private static final int SYNC_BYTE_FIRST = 0xAC;
  private static final int SYNC_BYTE_SECOND_NO_CRC = 0x40;
  private static final int SYNC_BYTE_SECOND_CRC = 0x41;

  
  /**
   * bitArray and headerBytes wrap the same 16-byte array, so bytes copied in through headerBytes
   * are exactly what parseHeader reads as bits.
   */
  public final ParsableBits bitArray;
  public final ParsableBytes headerBytes;
  public final String language;

  @Override
  public void d() {
    // Do nothing.
  }

  // State variables.
  public int state;
  public int bytesRead;
  public boolean sawSyncByte;
  public boolean hasCrc;

  // Used to construct the output.
  public String formatId;
  public TrackOutput output;
  public long timeUs;
  public com.google.android.exoplayer2.Format format;
  public long sampleDurationUs;
  public int frameSize;
/** Constructs a reader without a track language. */
  public AdtsReader() {
    this(null);
  }

  /**
   * Constructs a reader.
   * @param language Track language.
   */

  public AdtsReader(String language) {
    bitArray = new ParsableBits(new byte[HEADER_SIZE]);
    headerBytes = new ParsableBytes(bitArray.data);
    state = STATE_FINDING_SAMPLE;
    // -9223372036854775807L marks an unknown time. While timeUs holds it, completed frames get no
    // output.b call and the time does not advance.
    timeUs = -9223372036854775807L;
    this.language = language;
  }

  @Override
  public void a(ParsableBytes data) {
    Assertions.checkStateNotNull(output);
    while (data.bytesLeft() > 0) {
      switch (state) {
        case STATE_FINDING_SAMPLE:
          if (findSyncWord(data)) {
            state = STATE_READING_HEADER;
            // Put the two sync bytes back in front of the header.
            headerBytes.getData()[0] = (byte) SYNC_BYTE_FIRST;
            headerBytes.getData()[1] = (byte) (hasCrc ? SYNC_BYTE_SECOND_CRC : SYNC_BYTE_SECOND_NO_CRC);
            // bytesRead starts at 2 so that readInto fills indexes 2 to 15, the 14 header bytes
            // that follow the sync word.
            bytesRead = 2;
          }
          break;
        case STATE_READING_HEADER:
          if (readInto(data, headerBytes.getData(), HEADER_SIZE)) {
            parseHeader();
            headerBytes.setPosition(0);
            output.a(headerBytes, HEADER_SIZE);
            state = STATE_READING_SAMPLE;
          }
          break;
        case STATE_READING_SAMPLE:
          // bytesRead is not reset after the header, so it already counts the 16 header bytes
          // toward frameSize. For a frameSize of 100, 84 more bytes are read here.
          int bytesToRead = Math.min(data.bytesLeft(), frameSize - bytesRead);
          output.a(data, bytesToRead);
          bytesRead += bytesToRead;
          if (bytesRead == frameSize) {
            if (timeUs != -9223372036854775807L) {
              output.b(timeUs, 1, frameSize, 0, null);
              // Advances the time by one frame, so consecutive frames without a new e call get
              // increasing times.
              timeUs += sampleDurationUs;
            }
            state = STATE_FINDING_SAMPLE;
          }
          break;
      }
    }
  }

  /** Attempts to read the specified number of {@code bytes} into {@code buffer}. */
  public final boolean readInto(ParsableBytes source, byte[] buffer, int bytes) {
    int bytesToRead = Math.min(source.bytesLeft(), bytes - bytesRead);
    source.readBytes(buffer, bytesRead, bytesToRead);
    bytesRead += bytesToRead;
    return bytesRead == bytes;
  }

  @Override
  public void c() {
    // Clears scan progress and time but keeps format, so a later header matching the stored format
    // does not trigger output.f again.
    state = STATE_FINDING_SAMPLE;
    bytesRead = 0;
    sawSyncByte = false;
    hasCrc = false;
    timeUs = -9223372036854775807L;
  }
   @Override
  public void e(long pesTimeUs, int flags) {
    if (pesTimeUs != -9223372036854775807L) {
      timeUs = pesTimeUs;
    }
  }

  @Override
  public void f(ExtractorOutput extractorOutput, com.google.android.exoplayer2.extractor.ts.TsPayloadReader.TrackIdGenerator idGenerator) {
    idGenerator.generateNewId();
    formatId = idGenerator.getFormatId();
    output = extractorOutput.e(idGenerator.getTrackId(), 1);
  }

  @RequiresNonNull("output")
  public final void parseHeader() {
    bitArray.setPosition(0);
    AacUtil.FrameHeader frame = AacUtil.parseHeader(bitArray);
    String mime = H9dee1a04._se_v1("").intern();
    // A new format is built and passed to output.f only when none exists yet or when the channel
    // count, sample rate or mime type changed. Repeated identical headers therefore cause no extra
    // calls.
    if (format == null
        || frame.channelCount != format.channelCount
        || frame.sampleRate != format.sampleRate
        || !mime.equals(format.sampleMimeType)) {
      format =
          new com.google.android.exoplayer2.Format.Builder()
              .setId(formatId)
              .setSampleMimeType(mime)
              .setChannelCount(frame.channelCount)
              .setSampleRate(frame.sampleRate)
              .setLanguage(language)
              .build();
      output.f(format);
    }
    frameSize = frame.frameLength;
    // Uses integer division in microseconds: 1024 samples at 48000 Hz gives 1024000000 / 48000 =
    // 21333.
    sampleDurationUs = frame.sampleCount * 1000000L / format.sampleRate;
  }

  /**
   * Returns whether a complete two-byte sync word has been consumed.
   *
   * <p>If true is returned, {@code hasCrc} is set as well.
   */
  public final boolean findSyncWord(ParsableBytes source) {
    boolean found = false;
    while (source.bytesLeft() > 0) {
      if (!sawSyncByte) {
        sawSyncByte = (source.readUnsignedByte() == SYNC_BYTE_FIRST);
        continue;
      }
      // We've seen SYNC_BYTE_FIRST.
      int secondByte = source.readUnsignedByte();
      if (secondByte == SYNC_BYTE_SECOND_NO_CRC || secondByte == SYNC_BYTE_SECOND_CRC) {
        hasCrc = (secondByte == SYNC_BYTE_SECOND_CRC);
        found = true;
        sawSyncByte = false;
        break;
      }
      // A repeated 0xAC may itself start the sync word. For input 0xAC 0xAC 0x41, the second 0xAC
      // keeps sawSyncByte true, and 0x41 then completes the word with hasCrc set.
      sawSyncByte = (secondByte == SYNC_BYTE_FIRST);
    }
    return found;
  }
}
