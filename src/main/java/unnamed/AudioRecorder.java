/*
 * Records microphone PCM through AudioRecord and streams it to a file on a background thread, with
 * pause, resume, stop and a level reading. start opens the recorder and then hands the same
 * AudioRecord to an inner WavFileWriter running on its own thread. The two share the recording and
 * paused flags and levelDb, so setting a flag on the caller's thread steers the writer loop. reset
 * is the teardown path for start, stop and close: it clears the flags so the writer loop exits,
 * waits on the writer's latch, and only then stops and releases AudioRecord.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioRecorder implements Recorder {
    public String outputPath;
    public final AtomicBoolean recording = new AtomicBoolean(false);
    public final AtomicBoolean paused = new AtomicBoolean(false);

    /**
     * Latest peak level in whole dBFS. The writer thread writes it and getAmplitude reads it; it
     * starts at -160 and reset sets it to -100.
     */
    public final AtomicInteger levelDb = new AtomicInteger(-160);
    /**
     * Highest level seen by getAmplitude since the last reset. It changes only when getAmplitude
     * is called, so peaks between polls are not kept.
     */
    public double peakLevel = -100d;

    public AudioRecord audioRecord = null;
    public WavFileWriter writerTask = null;

    @Override
    public boolean isSupported(String format) {
        // A format counts as supported exactly when resolveChannels maps it to an encoding.
        return resolveChannels(format) != null;
    }

    @Override
    public void start(String outputPath, String format, int level, int sampleRate, int channelCount, Map<String, Object> options) throws Exception {
        // Tears down any earlier session first, so a second start does not leave an older
        // AudioRecord or writer thread behind.
        reset();
        this.outputPath = outputPath;

        Integer audioFormat = resolveChannels(format);
        // An unknown format is logged and recorded as 16-bit PCM rather than rejected.
        if (audioFormat == null) {
            Log.d(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        }

        // Clamps the request to 1 or 2 channels; for example, 0 becomes mono and 6 becomes stereo.
        int numChannels = Math.min(2, Math.max(1, channelCount));
        int channelsConfig = (numChannels == 1)
            ? AudioFormat.CHANNEL_IN_MONO
            : AudioFormat.CHANNEL_IN_STEREO;
        // Twice the platform minimum; the writer reads chunks of this same size.
        int bufferSize = 2 * AudioRecord.getMinBufferSize(sampleRate, channelsConfig, audioFormat);

        try {
            audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.DEFAULT,
                sampleRate,
                channelsConfig,
                audioFormat,
                bufferSize
            );
            audioRecord.startRecording();
            // recording must be true before the writer thread starts, or its loop would see false
            // and exit at once.
            recording.set(true);
            // The bit depth follows the encoding: 16 for 16-bit PCM, otherwise 8.
            writerTask = new WavFileWriter(
                outputPath,
                format,
                sampleRate,
                bufferSize,
                (short) numChannels,
                audioFormat == AudioFormat.ENCODING_PCM_16BIT ? (short) 16 : (short) 8
            );
            new Thread(writerTask).start();
        } catch (IllegalArgumentException | IllegalStateException ex) {
            // A bad parameter or a recorder that cannot start releases everything, and the cause
            // is rethrown wrapped in a checked Exception.
            reset();
            throw new Exception(ex);
        }
    }

    @Override
    public boolean isRecording() {
        return recording.get();
    }

    @Override
    public void close() {
        reset();
    }

    @Override
    public Map<String, Object> getAmplitude() {
        Map<String, Object> levels = new HashMap<>();
        // Folds the current level into the running peak before reporting both values.
        double currentDb = levelDb.get();
        if (currentDb > peakLevel) {
            peakLevel = currentDb;
        }

        levels.put(StringDecoder.decode("").intern(), currentDb);
        levels.put(StringDecoder.decode("").intern(), peakLevel);
        return levels;
    }

    @Override
    public boolean isPaused() {
        return paused.get();
    }

    /**
     * Blocks until the writer counts down its latch, which it does in finally even after an error,
     * then drops the writer. An interruption is only logged, and the writer is still cleared.
     */
    public final void stopWriter() {
        if (writerTask != null) {
            try {
                writerTask.awaitFinished();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            } finally {
                writerTask = null;
            }
        }
    }

    /**
     * Maps a format name to an AudioFormat encoding: two names give 16-bit PCM, one gives 8-bit
     * PCM, and anything else gives null.
     */
    public final Integer resolveChannels(String format) {
        if (format.equals(StringDecoder.decode("").intern())) {
            return AudioFormat.ENCODING_PCM_16BIT;
        }
        if (format.equals(StringDecoder.decode("").intern())) {
            return AudioFormat.ENCODING_PCM_8BIT;
        }
        if (format.equals(StringDecoder.decode("").intern())) {
            return AudioFormat.ENCODING_PCM_16BIT;
        }
        return null;
    }

    /**
     * Can be called repeatedly. With no recorder it only clears the flags and level, and
     * stopWriter does nothing once writerTask is null.
     */
    public final void reset() {
        if (audioRecord != null) {
            try {
                // The flags are cleared before stopWriter so the writer loop ends. The writer
                // reads through the outer audioRecord field, so waiting for it before stop,
                // release and nulling keeps it from reading a stopped or null recorder.
                if (recording.get() || paused.get()) {
                    recording.set(false);
                    paused.set(false);
                    stopWriter();

                    audioRecord.stop();
                }
            } catch (IllegalStateException ex) {
                // ignore
            } finally {
                // Runs even when stop throws IllegalStateException, for a recorder that never
                // started, so the native recorder is always released.
                audioRecord.release();
                audioRecord = null;
            }
        }

        recording.set(false);
        paused.set(false);
        levelDb.set(-100);
        peakLevel = -100d;
        // The second stopWriter covers a writer left over when audioRecord was already null.
        stopWriter();
    }

    @Override
    public void pause() {
        // Only sets the flag: the writer polls it every 100 ms and stops reading, while
        // AudioRecord itself is not stopped.
        paused.set(true);
    }

    @Override
    public void resume() {
        paused.set(false);
    }

    @Override
    public String stop() {
        reset();
        // Returns the path even when no recording was active.
        return outputPath;
    }

    /**
     * Runs on its own thread, pulling chunks from the outer audioRecord and appending them to the
     * file until recording clears. bytesWritten is only touched on this thread.
     */
    public class WavFileWriter implements Runnable {
        public final String format;
        public final String path;
        public final int sampleRate;
        public final short channels;
        public final short bitsPerSample;
        public final int bufferSize;

        public int bytesWritten = 0;

        /**
         * Counted down once when run exits by any path, which releases awaitFinished.
         */
        public CountDownLatch finished = new CountDownLatch(1);

        public WavFileWriter (String path, String format, int sampleRate, int bufferSize, short channels, short bitsPerSample) {
            this.path = path;
            this.format = format;
            this.sampleRate = sampleRate;
            this.bufferSize = bufferSize;
            this.channels = channels;
            this.bitsPerSample = bitsPerSample;
        }

        public void awaitFinished() throws InterruptedException {
            finished.await();
        }

        /**
         * Turns a negative AudioRecord.read result into a message. For a code that is not one of
         * the four known constants, the raw number is appended.
         */
        public final String describeError(int error) {
            StringBuilder message = new StringBuilder(StringDecoder.decode("").intern());
            switch (error) {
                case AudioRecord.ERROR:
                    message.append(StringDecoder.decode("").intern());
                    break;
                case AudioRecord.ERROR_BAD_VALUE:
                    message.append(StringDecoder.decode("").intern());
                    break;
                case AudioRecord.ERROR_INVALID_OPERATION:
                    message.append(StringDecoder.decode("").intern());
                    break;
                case AudioRecord.ERROR_DEAD_OBJECT:
                    message.append(StringDecoder.decode("").intern());
                    break;
                default:
                    message.append(StringDecoder.decode("").intern()).append(error).append(StringDecoder.decode("").intern());
            }
            return message.toString();
        }

        // Peak of the 16-bit little-endian samples, stored as dBFS
        public final void updateLevel(byte[] buffer, int bytesRead) {
            // Joins each low byte, taken unsigned, with the high byte, taken signed. For example,
            // a peak magnitude of 16384 gives 20 * log10(0.5) = -6.02, stored as -6.
            int max = 0;
            for (int i = 0; i < bytesRead / 2; i++) {
                int sampleValue = (buffer[i * 2 + 1] << 8) | (buffer[i * 2] & 0xFF);
                if (Math.abs(sampleValue) > max) {
                    max = Math.abs(sampleValue);
                }
            }
            levelDb.set((int) (20 * Math.log10(max / 32768.0)));
        }

        /**
         * Writes the header at offset 0 with every integer byte-reversed, because RandomAccessFile
         * writes big-endian and the header fields are little-endian. The size fields come from
         * bytesWritten, so run writes the header once with zero sizes and again after the data to
         * fill them in.
         */
        public final void writeWavHeader(RandomAccessFile file) throws IOException {
            file.seek(0);
            file.writeBytes(StringDecoder.decode("").intern());
            file.writeInt(Integer.reverseBytes(36 + bytesWritten));
            file.writeBytes(StringDecoder.decode("").intern());
            file.writeBytes(StringDecoder.decode("").intern());
            // 16 is the format block length and 1 is the PCM format code.
            file.writeInt(Integer.reverseBytes(16));
            file.writeShort(Short.reverseBytes((short) 1));
            file.writeShort(Short.reverseBytes(channels));
            file.writeInt(Integer.reverseBytes(sampleRate));
            // Byte rate and block align: for 44100 Hz, 2 channels and 16 bits, this gives 44100 *
            // 2 * 16 / 8 = 176400 and 2 * 16 / 8 = 4.
            file.writeInt(Integer.reverseBytes(sampleRate * channels * bitsPerSample / 8));
            file.writeShort(Short.reverseBytes((short) (channels * bitsPerSample / 8)));
            file.writeShort(Short.reverseBytes(bitsPerSample));
            file.writeBytes(StringDecoder.decode("").intern());
            file.writeInt(Integer.reverseBytes(bytesWritten));
        }

        @Override
        public void run() {
            try (RandomAccessFile file = new RandomAccessFile(path, StringDecoder.decode("").intern())) {
                ByteBuffer audioData = ByteBuffer.allocateDirect(bufferSize);
                // Truncates any existing file so old bytes do not trail the new data.
                file.setLength(0);
                // A header is written only for this one format; for other formats the file holds
                // raw samples.
                if (format.equals(StringDecoder.decode("").intern())) {
                    writeWavHeader(file);
                }

                while (recording.get()) {
                    // While paused, sleeps in 100 ms steps without reading; reset clears paused so
                    // this loop can exit.
                    while (paused.get()) {
                        SystemClock.sleep(100);
                    }

                    // Checked again because recording may have cleared during the pause.
                    if (recording.get()) {
                        ((Buffer) audioData).clear();
                        // read does not move the buffer position, so the later get copies
                        // bytesRead bytes from offset 0 after clear.
                        int bytesRead = audioRecord.read(audioData, bufferSize);
                        // A negative result is an error code. Throwing ends the thread, but the
                        // file is still closed and the latch released.
                        if (bytesRead < 0) {
                            throw new RuntimeException(describeError(bytesRead));
                        }
                        if (bytesRead > 0) {
                            bytesWritten += bytesRead;
                            byte[] buffer = new byte[bytesRead];
                            audioData.get(buffer);
                            updateLevel(buffer, bytesRead);
                            file.write(buffer, 0, bytesRead);
                        }
                    }
                }

                // Rewrites the header now that bytesWritten holds the final data length.
                if (format.equals(StringDecoder.decode("").intern())) {
                    writeWavHeader(file);
                }
            } catch (IOException ex) {
                // I/O failures are rethrown unchecked on the writer thread. The file is already
                // closed by then, and finally still counts down.
                throw new RuntimeException(StringDecoder.decode("").intern(), ex);
            } finally {
                finished.countDown();
            }
        }
    }
}
