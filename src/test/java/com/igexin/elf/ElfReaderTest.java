/*
 * Writes small ELF images into a temporary folder and checks that ElfReader.readSymbolNames lists
 * the DT_NEEDED names from the dynamic segment. This holds for 32- and 64-bit layouts, both byte
 * orders, and a program header count moved to the first section header. It also reads the running
 * JVM's libjvm.so and checks each failure path: an empty list without PT_DYNAMIC,
 * IllegalStateException for a broken image, and IllegalArgumentException for non-ELF or missing
 * files.
 */
package com.igexin.elf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// the libraries an ELF file needs (its DT_NEEDED names), from files built here in bytes and the running JVM
public class ElfReaderTest {
    private static final List<String> NEEDED = Arrays.asList("libc.so.6", "libm.so");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheNeededLibrariesOf64And32BitFilesInEitherByteOrder() throws IOException {
        assertEquals(NEEDED, read(new Elf()));
        Elf narrowBig = new Elf();
        narrowBig.wide = false;
        narrowBig.bigEndian = true;
        assertEquals(NEEDED, read(narrowBig));
        // Relies on the JDK having lib/server/libjvm.so and only requires some needed name to
        // start with "libc.".
        File jvm = new File(System.getProperty("java.home"), "lib/server/libjvm.so");
        try (ElfReader reader = new ElfReader(jvm)) {
            assertTrue(reader.readSymbolNames().stream().anyMatch(name -> name.startsWith("libc.")));
        }
    }

    @Test
    public void takesTheProgramHeaderCountFromTheFirstSectionWhenItOverflows() throws IOException {
        Elf wide = new Elf();
        wide.extendedCount = true;
        assertEquals(NEEDED, read(wide));
        Elf narrow = new Elf();
        narrow.wide = false;
        narrow.extendedCount = true;
        assertEquals(NEEDED, read(narrow));
    }

    @Test
    public void refusesFilesItCannotReadAndListsNothingWithoutADynamicSegment() throws IOException {
        Elf noDynamic = new Elf();
        // Type 4 is PT_NOTE, so the image has no PT_DYNAMIC segment.
        noDynamic.dynamicType = 4;
        assertEquals(Collections.emptyList(), read(noDynamic));

        Elf noStrtab = new Elf();
        // Tag 3 replaces DT_STRTAB (5), leaving the string table unnamed.
        noStrtab.strtabTag = 3;
        Elf strtabNotLoaded = new Elf();
        strtabNotLoaded.strtabAddress = 0x90000;
        Elf badClass = new Elf();
        badClass.elfClass = 3;
        for (Elf elf : new Elf[]{noStrtab, strtabNotLoaded, badClass}) {
            try {
                read(elf);
                fail();
            } catch (IllegalStateException expected) {
            }
        }
        File text = folder.newFile();
        Files.write(text.toPath(), "#!/bin/sh\n".getBytes());
        for (File file : new File[]{text, new File(folder.getRoot(), "missing")}) {
            try {
                new ElfReader(file).readSymbolNames();
                fail(file.getName());
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    private List<String> read(Elf elf) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), elf.build());
        try (ElfReader reader = new ElfReader(file)) {
            return reader.readSymbolNames();
        }
    }

    // a loadable segment over the whole file, a dynamic segment naming two libraries, their string table,
    // and one section header holding the program header count
    private static final class Elf {
        /**
         * Virtual address of the load segment at file offset 0. Every vaddr is LOAD plus its file
         * offset, so DT_STRTAB's address maps back to strOff.
         */
        private static final int LOAD = 0x10000;
        boolean wide = true;
        boolean bigEndian;
        boolean extendedCount;
        int elfClass;
        int dynamicType = 2;
        int strtabTag = 5;
        long strtabAddress = -1;

        byte[] build() {
            int word = wide ? 8 : 4;
            int phent = wide ? 56 : 32;
            int phoff = wide ? 64 : 52;
            // In the 64-bit case: phoff 64 plus two 56-byte headers gives dynOff 176. Eight 8-byte
            // words then give strOff 240, 24 bytes of strings (19 used) give shoff 264, and a
            // 64-byte section header gives a size of 328.
            int dynOff = phoff + 2 * phent;
            int strOff = dynOff + 8 * word;
            int shoff = strOff + 24;
            int size = shoff + (wide ? 64 : 40);
            ByteBuffer b = ByteBuffer.allocate(size).order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
            b.put(0, (byte) 0x7f).put(1, (byte) 'E').put(2, (byte) 'L').put(3, (byte) 'F');
            // e_ident class is 1 for 32-bit and 2 for 64-bit, unless elfClass overrides it (3 is
            // invalid). Data is 1 for little-endian and 2 for big-endian, and version is 1.
            b.put(4, (byte) (elfClass != 0 ? elfClass : wide ? 2 : 1)).put(5, (byte) (bigEndian ? 2 : 1)).put(6, (byte) 1);
            put(b, wide ? 0x20 : 0x1c, phoff);
            put(b, wide ? 0x28 : 0x20, shoff);
            b.putShort(wide ? 0x36 : 0x2a, (short) phent);
            // 0xffff is PN_XNUM, which sends the reader to the first section header's sh_info,
            // where build writes the real count of 2.
            b.putShort(wide ? 0x38 : 0x2c, (short) (extendedCount ? 0xffff : 2));
            segment(b, phoff, 1, 0, size);
            segment(b, phoff + phent, dynamicType, dynOff, 8 * word);
            // Tag/value pairs: DT_NEEDED (1) at string offsets 1 and 11, then DT_STRTAB, then
            // DT_NULL to end the table.
            long[] dynamic = {1, 1, 1, 11, strtabTag, strtabAddress < 0 ? LOAD + strOff : strtabAddress, 0, 0};
            for (int i = 0; i < dynamic.length; i++) {
                put(b, dynOff + i * word, dynamic[i]);
            }
            byte[] names = "\0libc.so.6\0libm.so\0".getBytes();
            for (int i = 0; i < names.length; i++) {
                b.put(strOff + i, names[i]);
            }
            // sh_info sits at 0x2c in Elf64_Shdr and at 0x1c in Elf32_Shdr.
            b.putInt(shoff + (wide ? 0x2c : 0x1c), 2);
            return b.array();
        }

        private void segment(ByteBuffer b, int at, int type, int offset, int length) {
            b.putInt(at, type);
            put(b, at + (wide ? 8 : 4), offset);
            put(b, at + (wide ? 16 : 8), LOAD + offset);
            // Offsets 40 and 20 are p_memsz in the two layouts, so the length goes there and
            // p_filesz stays 0.
            put(b, at + (wide ? 40 : 20), length);
        }

        private void put(ByteBuffer b, int at, long value) {
            if (wide) {
                b.putLong(at, value);
            } else {
                b.putInt(at, (int) value);
            }
        }
    }
}
