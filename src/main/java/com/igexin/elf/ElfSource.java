package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Random access to the fields of an ELF file, and the header records read through it. */
public interface ElfSource {

    long readUnsignedInt(ByteBuffer bb, long offset) throws IOException;

    int readUnsignedShort(ByteBuffer bb, long offset) throws IOException;

    long readLong(ByteBuffer bb, long offset) throws IOException;

    /** The file header: its byte order and program header count, and the records it points to. */
    abstract class HeaderTable {
        public boolean bigEndian;
        public int programHeaderCount;

        /** The program header at the given index. */
        public abstract ProgramHeader getProgramHeader(long index) throws IOException;

        /** The index-th entry of the dynamic section that starts at the given file offset. */
        public abstract SectionHeader getSectionHeader(long offset, int index) throws IOException;

        /** The first section header, which holds the program header count when it does not fit the file header. */
        public abstract ExtendedHeader getExtendedHeader() throws IOException;
    }

    /** A program header (segment). */
    class ProgramHeader {
        public long type;
        public long offset;
        public long virtualAddress;
        public long memorySize;
    }

    /** A dynamic section entry: a tag and its value. */
    class SectionHeader {
        public long tag;
        public long value;
    }

    /** The count field (sh_info) of the first section header. */
    class ExtendedHeader {
        public long count;
    }
}
