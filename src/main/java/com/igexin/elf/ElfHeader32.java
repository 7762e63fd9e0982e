/*
 * Reads the fields of a 32-bit ELF file through an ElfSource. The constructor takes the program
 * and section header table offsets, the program header entry size and the entry count from the
 * file header. The get methods then compute record positions from those values. Each read passes
 * the source a fresh 8-byte buffer set to the file's byte order.
 */
package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The header of a 32-bit ELF file. */
final class ElfHeader32 extends ElfSource.HeaderTable {
    private final ElfSource source;
    private final long programHeaderOffset;
    private final long sectionHeaderOffset;
    private final int programHeaderSize;

    ElfHeader32(boolean bigEndian, ElfSource source) throws IOException {
        this.bigEndian = bigEndian;
        this.source = source;
        ByteBuffer bb = buffer();
        // In the 32-bit layout, e_phoff sits at 0x1c and e_shoff at 0x20, both 4 bytes wide;
        // e_phentsize and e_phnum are the 2-byte fields at 0x2a and 0x2c.
        programHeaderOffset = source.readUnsignedInt(bb, 0x1c);
        sectionHeaderOffset = source.readUnsignedInt(bb, 0x20);
        programHeaderSize = source.readUnsignedShort(bb, 0x2a);
        programHeaderCount = source.readUnsignedShort(bb, 0x2c);
    }

    private ByteBuffer buffer() {
        ByteBuffer bb = ByteBuffer.allocate(8);
        bb.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        return bb;
    }

    @Override
    public final ElfSource.ProgramHeader getProgramHeader(long index) throws IOException {
        ByteBuffer bb = buffer();
        // Entry i starts at e_phoff plus i times the entry size: offset 52, size 32 and index 2
        // give 116.
        long base = programHeaderOffset + index * programHeaderSize;
        ElfSource.ProgramHeader header = new ElfSource.ProgramHeader();
        header.type = source.readUnsignedInt(bb, base);
        header.offset = source.readUnsignedInt(bb, base + 0x4);
        header.virtualAddress = source.readUnsignedInt(bb, base + 0x8);
        // p_offset is at 4, p_vaddr at 8 and p_memsz at 0x14; p_paddr and p_filesz are skipped.
        header.memorySize = source.readUnsignedInt(bb, base + 0x14);
        return header;
    }

    @Override
    public final ElfSource.SectionHeader getSectionHeader(long offset, int index) throws IOException {
        ByteBuffer bb = buffer();
        // Dynamic entries are 8 bytes in 32-bit files: a 4-byte tag, then a 4-byte value.
        long base = offset + index * 8L;
        ElfSource.SectionHeader entry = new ElfSource.SectionHeader();
        entry.tag = source.readUnsignedInt(bb, base);
        entry.value = source.readUnsignedInt(bb, base + 0x4);
        return entry;
    }

    @Override
    public final ElfSource.ExtendedHeader getExtendedHeader() throws IOException {
        ElfSource.ExtendedHeader header = new ElfSource.ExtendedHeader();
        // 0x1c in the first section header is the 4-byte sh_info, which holds the real program
        // header count when e_phnum cannot.
        header.count = source.readUnsignedInt(buffer(), sectionHeaderOffset + 0x1c);
        return header;
    }
}
