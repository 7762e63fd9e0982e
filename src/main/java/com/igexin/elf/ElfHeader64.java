/*
 * Reads the fields of a 64-bit ELF file through an ElfSource. The constructor reads the header
 * table offsets, the program header entry size and the count once. The get methods compute record
 * positions from those values. Each read passes the source a fresh 8-byte buffer set to the file's
 * byte order.
 */
package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The header of a 64-bit ELF file. */
final class ElfHeader64 extends ElfSource.HeaderTable {
    private final ElfSource source;
    private final long programHeaderOffset;
    private final long sectionHeaderOffset;
    private final int programHeaderSize;

    ElfHeader64(boolean bigEndian, ElfSource source) throws IOException {
        this.bigEndian = bigEndian;
        this.source = source;
        ByteBuffer bb = buffer();
        // In the 64-bit layout, e_phoff at 0x20 and e_shoff at 0x28 are 8 bytes wide; e_phentsize
        // and e_phnum are the 2-byte fields at 0x36 and 0x38.
        programHeaderOffset = source.readLong(bb, 0x20);
        sectionHeaderOffset = source.readLong(bb, 0x28);
        programHeaderSize = source.readUnsignedShort(bb, 0x36);
        programHeaderCount = source.readUnsignedShort(bb, 0x38);
    }

    private ByteBuffer buffer() {
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        return bb;
    }

    @Override
    public final ElfSource.ProgramHeader getProgramHeader(long index) throws IOException {
        ByteBuffer bb = buffer();
        // Entry i starts at e_phoff plus i times the entry size: offset 64, size 56 and index 1
        // give 120.
        long base = programHeaderOffset + index * programHeaderSize;
        ElfSource.ProgramHeader header = new ElfSource.ProgramHeader();
        header.type = source.readUnsignedInt(bb, base);
        // p_flags follows p_type in the 64-bit layout, so p_offset is at 8, p_vaddr at 0x10 and
        // p_memsz at 0x28, each 8 bytes.
        header.offset = source.readLong(bb, base + 0x8);
        header.virtualAddress = source.readLong(bb, base + 0x10);
        header.memorySize = source.readLong(bb, base + 0x28);
        return header;
    }

    @Override
    public final ElfSource.SectionHeader getSectionHeader(long offset, int index) throws IOException {
        ByteBuffer bb = buffer();
        // Dynamic entries are 16 bytes in 64-bit files: an 8-byte tag, then an 8-byte value.
        long base = offset + index * 16L;
        ElfSource.SectionHeader entry = new ElfSource.SectionHeader();
        entry.tag = source.readLong(bb, base);
        entry.value = source.readLong(bb, base + 0x8);
        return entry;
    }

    @Override
    public final ElfSource.ExtendedHeader getExtendedHeader() throws IOException {
        ElfSource.ExtendedHeader header = new ElfSource.ExtendedHeader();
        // sh_info sits at 0x2c in a 64-bit section header and stays 4 bytes wide.
        header.count = source.readUnsignedInt(buffer(), sectionHeaderOffset + 0x2c);
        return header;
    }
}
