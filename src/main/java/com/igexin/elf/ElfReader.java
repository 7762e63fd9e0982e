/*
 * Reads an ELF file through a FileChannel, using positional reads into small ByteBuffers.
 * readSymbolNames checks the magic value and class byte, builds a 32- or 64-bit header table, and
 * finds the first program header of type 2, the dynamic segment. It then walks that segment's
 * entries, collecting tag 1 values as name offsets and the tag 5 value as the string table
 * address, maps that address to a file offset through a loadable segment, and reads each
 * NUL-terminated name from there. The header tables are given this reader to call its public read
 * helpers, and the caller must close it.
 */
package com.igexin.elf;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ElfReader implements ElfSource, Closeable {

    private final FileChannel channel;

    public ElfReader(File file) throws FileNotFoundException {
        // Only existence is checked; opening the stream can still throw FileNotFoundException.
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        channel = new FileInputStream(file).getChannel();
    }

    private static long virtualToFileOffset(ElfSource.HeaderTable headerTable, long program_count, long vaddr) throws IOException {
        // Takes the first loadable segment whose address range, end included, holds vaddr: with a
        // segment at 0x10000 and file offset 0, address 0x10400 maps to file offset 0x400.
        for (long i = 0; i < program_count; i++) {
            ProgramHeader programHeader = headerTable.getProgramHeader(i);
            // 1 = loadable
            if (programHeader.type == 1) {
                long end = programHeader.virtualAddress + programHeader.memorySize;
                if (programHeader.virtualAddress <= vaddr && vaddr <= end) {
                    return vaddr - programHeader.virtualAddress + programHeader.offset;
                }
            }
        }
        // An address outside every loadable segment throws instead of returning a guess.
        throw new IllegalStateException(StringDecoder.decode("").intern());
    }

    private void readFully(ByteBuffer bb, long position, int length) throws IOException {
        ((Buffer) bb).position(0);
        ((Buffer) bb).limit(length);
        int read;
        // A positional read may return fewer bytes, so it loops until length bytes are in; end of
        // file first throws EOFException.
        for (long end = position + length; position < end; position += read) {
            if ((read = channel.read(bb, position)) == -1) {
                throw new EOFException();
            }
        }
        ((Buffer) bb).position(0);
    }

    private HeaderTable parseHeader() throws IOException {
        channel.position(0);
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // The magic is compared as a little-endian int, so the file's byte order cannot matter for
        // this check.
        if (readUnsignedInt(bb, 0) != magic) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }

        short cls = readUnsignedByte(bb, 4);
        long offset = 5;
        // A value of 2 in byte 5 marks a big-endian file.
        boolean msb = readUnsignedByte(bb, offset) == 2;
        final boolean bit32;
        // 1 = 32bit, 2 = 64bit
        if (cls == 1) {
            bit32 = true;
        } else if (cls == 2) {
            bit32 = false;
        } else {
            throw new IllegalStateException(StringDecoder.decode("").intern());
        }

        if (bit32) {
            return new ElfHeader32(msb, this);
        } else {
            return new ElfHeader64(msb, this);
        }
    }

    /**
     * Reads one byte at a time until a zero byte, mapping each to the char of the same value; a
     * name that runs to the end of the file throws EOFException.
     */
    private String readString(ByteBuffer bb, long offset) throws IOException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            short c = readUnsignedByte(bb, offset++);
            if (c != 0) {
                sb.append((char) c);
            } else {
                break;
            }
        }

        return sb.toString();
    }

    private short readUnsignedByte(ByteBuffer bb, long offset) throws IOException {
        readFully(bb, offset, 1);
        return (short) (bb.get() & 0xff);
    }

    public final long readLong(ByteBuffer bb, long offset) throws IOException {
        readFully(bb, offset, 8);
        return bb.getLong();
    }

    public final List<String> readSymbolNames() throws IOException {
        channel.position(0);
        List<String> results = new ArrayList<String>();
        channel.position(0);
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        if (readUnsignedInt(bb, 0) != magic) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }

        short cls = readUnsignedByte(bb, 4);
        long offset = 5;
        boolean msb = readUnsignedByte(bb, offset) == 2;
        final boolean bit32;
        // 1 = 32bit, 2 = 64bit
        if (cls == 1) {
            bit32 = true;
        } else if (cls == 2) {
            bit32 = false;
        } else {
            throw new IllegalStateException(StringDecoder.decode("").intern());
        }

        final HeaderTable headerTable;
        if (bit32) {
            headerTable = new ElfHeader32(msb, this);
        } else {
            headerTable = new ElfHeader64(msb, this);
        }
        ByteBuffer extBb = ByteBuffer.allocate(8);
        // Byte order does not affect readString, which is the only reader that uses extBb.
        extBb.order(headerTable.bigEndian ? ByteOrder.BIG_ENDIAN : bb.order());

        // program headers
        long program_count = headerTable.programHeaderCount;

        // see if we have extended index
        if (program_count == 65535) {
            // A count of 65535 means the real count is stored elsewhere and is read through
            // getExtendedHeader.
            program_count = headerTable.getExtendedHeader().count;
        }

        long symtabOffset = 0;
        for (long i = 0; i < program_count; i++) {
            ProgramHeader programHeader = headerTable.getProgramHeader(i);
            // 2 = dynamic linking tables
            if (programHeader.type == 2) {
                symtabOffset = programHeader.offset;
                break;
            }
        }
        if (symtabOffset == 0) {
            // A file without a dynamic segment yields an empty, unmodifiable list; otherwise the
            // list returned can be changed.
            return Collections.unmodifiableList(results);
        }

        List<Long> nameOffset = new ArrayList<Long>();
        long strtab = 0;
        // The entries are read until a tag 0 entry, with no other bound; tag 1 entries may repeat,
        // each adding a name, while a repeated tag 5 keeps only the last value.
        for (int i = 0; ; i++) {
            SectionHeader symEntry = headerTable.getSectionHeader(symtabOffset, i);
            if (symEntry.tag == 1) { // 1 = entry holding a name offset
                nameOffset.add(symEntry.value);
            } else if (symEntry.tag == 5) { // 5 = string table address
                strtab = symEntry.value;
            }
            if (symEntry.tag == 0) { // 0 = end of entries
                break;
            }

        }

        if (strtab == 0) {
            // Name offsets are meaningless without a string table, so this throws rather than
            // returning partial results.
            throw new IllegalStateException(StringDecoder.decode("").intern());
        }
        offset = virtualToFileOffset(headerTable, program_count, strtab);
        for (Long noff : nameOffset) {
            // Each name offset is relative to the start of the string table, so it is added to the
            // table's file offset.
            results.add(readString(extBb, noff + offset));
        }

        return results;
    }

    public final long readUnsignedInt(ByteBuffer bb, long offset) throws IOException {
        readFully(bb, offset, 4);
        // Masking with 0xffffffffL keeps values at 2^31 and above positive in the long result.
        return bb.getInt() & 0xffffffffL;
    }

    public final int readUnsignedShort(ByteBuffer bb, long offset) throws IOException {
        readFully(bb, offset, 2);
        return bb.getShort() & 0xffff;
    }

    @Override
    public final void close() throws IOException {
        channel.close();
    }

    private final int magic = 0x464c457f;
}
