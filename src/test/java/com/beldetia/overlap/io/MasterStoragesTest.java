/*
 * Tests building master storages from structure input and the helpers behind them. A three-record
 * SD text with one unreadable record goes through property collectors into a molecule storage. The
 * checks cover sizes, absent entries, SMILES sources, collected fields and names, and a
 * serialization round trip. Compact string storages are built with gaps and written twice. The
 * SMILES record iterator is checked on names, an empty stream and a stream whose data arrives
 * late, and the index projector callback must map reads to client indices.
 */
package com.beldetia.overlap.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.beldetia.calculations.common.ProgressObservers;
import com.beldetia.overlap.persistence.serialization.SerializationUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;

/**
 * Master storages read from structure files, their index projection and serialization.
 */
public class MasterStoragesTest {

    /** Ethanol (with an SD field), a record whose bond names a missing atom, and methylamine. */
    static final String SDF = mol("ethanol", "C", "C", "O") + "> <ID>\nE1\n\n$$$$\n"
            + mol("broken", "C", "C").replace("  1  2  1  0", "  1  9  1  0") + "$$$$\n"
            + mol("methylamine", "C", "N") + "$$$$\n";

    /**
     * Writes a minimal molfile: a name line, a program line, a blank line, and counts of atoms and
     * atoms − 1 bonds. Then come zero-coordinate atoms, single bonds linking atom i to i + 1, and
     * M  END. The bond format yields "  1  2  1  0" for the first bond, the text the SDF constant
     * rewrites to point at atom 9.
     */
    static String mol(String name, String... atoms) {
        StringBuilder b = new StringBuilder(name + "\n  test\n\n");
        b.append(String.format("%3d%3d  0  0  0  0  0  0  0  0999 V2000%n", atoms.length, atoms.length - 1));
        for (String a : atoms) {
            b.append(String.format("    0.0000    0.0000    0.0000 %-3s 0  0  0  0  0  0  0  0  0  0  0  0%n", a));
        }
        for (int i = 1; i < atoms.length; i++) {
            b.append(String.format("%3d%3d  1  0%n", i, i + 1));
        }
        return b.append("M  END\n").toString();
    }

    /**
     * Encodes the text as UTF-8 bytes.
     */
    static InputStream in(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void masterMoleculeStorageFromSdfCollectsPropertiesAndSerializes() throws Exception {
        // The pool is shut down in finally so it ends even if reading throws.
        ExecutorService ex = Executors.newFixedThreadPool(2);
        // One collector takes the ID field; the one without a field name collects record names, as
        // the check on index 2 shows.
        PropertyCollectorCallback ids = new PropertyCollectorCallback("ID");
        PropertyCollectorCallback names = new PropertyCollectorCallback();
        MasterMoleculeStorage mms;
        try {
            mms = MasterStorages.masterMoleculeStorageFromFile(in(SDF), null, Long.MAX_VALUE,
                    StandardizerWrappers.identityStandardizer(), ex, ProgressObservers.nullProgressObserver(),
                    Arrays.asList(ids, names));
        } finally {
            ex.shutdown();
        }
        // The unreadable record still takes an index, so size is 3 with one absent entry. Sources
        // are the structures as SMILES.
        assertEquals(3, mms.size());
        assertEquals(1, mms.getAbsentCount());
        assertEquals(Optional.of("CCO"), mms.getSource(0));
        assertEquals(3, mms.get(0).get().getAtomCount());
        assertFalse(mms.isPresent(1));
        assertEquals(Optional.of("CN"), mms.getSource(2));
        CompactStringStorage idStorage = ids.build();
        assertEquals(Optional.of("E1"), idStorage.get(0));
        // Only ethanol has an ID, so the broken record and methylamine are both absent.
        assertEquals(2, idStorage.getAbsentCount());
        assertEquals(Optional.of("methylamine"), names.build().get(2));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
            mms.writeIndirected(oos, ProgressObservers.nullProgressObserver());
        }
        // Reading back names the expected storage class.
        MasterMoleculeStorage back = SerializationUtil.expect(MasterMoleculeStorage.class,
                new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())), ProgressObservers.nullProgressObserver());
        assertEquals(3, back.size());
        assertEquals(mms.getSource(2), back.getSource(2));
        assertFalse(back.isPresent(1));
    }

    @Test
    public void compactStringStorageKeepsSkipsAndAbsentsAcrossPagesAndSerialization() throws Exception {
        // Adding starts at index 1, so index 0 reads back absent. Index 2 is marked missing and
        // index 3's empty string also counts as absent, giving 3 absent of 5.
        CompactStringStorage.Builder b = new CompactStringStorage.Builder(2, 1);
        b.add(1, "a");
        b.addMissing(2);
        b.add(3, "");
        b.add(4, "\u00e9d");
        try {
            // Going from 4 to 6 skips 5, which the builder refuses.
            b.add(6, "f");
            fail("index 5 skipped");
        } catch (IllegalArgumentException expected) {
        }
        CompactStringStorage css = b.build();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
            css.writeIndirected(oos, ProgressObservers.nullProgressObserver());
            // A second copy is written so that it can be read below with the wrong expected class.
            css.writeIndirected(oos, ProgressObservers.nullProgressObserver());
        }
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        MasterStringStorage back = SerializationUtil.expect(MasterStringStorage.class, ois,
                ProgressObservers.nullProgressObserver());
        // The built storage and its deserialized copy must answer alike, including the non-ASCII
        // string.
        for (MasterStringStorage s : Arrays.asList(css, back)) {
            assertEquals(5, s.size());
            assertEquals(3, s.getAbsentCount());
            assertEquals(Optional.empty(), s.get(0));
            assertEquals(Optional.of("a"), s.get(1));
            assertFalse(s.isPresent(3));
            assertEquals(Optional.of("\u00e9d"), s.get(4));
        }
        try {
            // The second copy is a string storage, so expecting a molecule storage throws.
            SerializationUtil.expect(MasterMoleculeStorage.class, ois, ProgressObservers.nullProgressObserver());
            fail("string storage read as molecule storage");
        } catch (IllegalStateException expected) {
        }
        // a storage of absent strings only holds no bytes, and is read back all the same
        CompactStringStorage.Builder none = new CompactStringStorage.Builder(2, 0);
        // The missing index and the empty string give 2 absent entries.
        none.addMissing(0);
        none.add(1, "");
        bytes.reset();
        try (ObjectOutputStream oos = new ObjectOutputStream(bytes)) {
            none.build().writeIndirected(oos, ProgressObservers.nullProgressObserver());
        }
        back = SerializationUtil.expect(MasterStringStorage.class,
                new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())), ProgressObservers.nullProgressObserver());
        assertEquals(2, back.getAbsentCount());
    }

    @Test
    public void structureRecordsOfSmilesCarryTheirNamesAndAnEmptyStreamIsRefused() throws Exception {
        // The source is the whole line; the name is the text after the SMILES. The second line has
        // no name, read index 1, and parses to two atoms.
        StructureRecordIterator it = new StructureRecordIterator(in("CCO ethanol\nCN\n"), null);
        StructureRecord r = it.next();
        assertEquals("smiles", it.getFormat());
        assertEquals(Optional.of("CCO ethanol"), r.getStructureSource());
        assertEquals(Optional.of("ethanol"), r.parseMoleculeName());
        r = it.next();
        assertEquals(1, r.getReadIndex());
        assertEquals(Optional.empty(), r.parseMoleculeName());
        assertEquals(2, r.parseMolecule().getAtomCount());
        assertFalse(it.hasNext());
        it.close();
        try {
            // An empty stream is refused already in the constructor.
            new StructureRecordIterator(in(""), null);
            fail("empty stream read");
        } catch (IllegalArgumentException expected) {
        }
        // a pipe whose first bytes come after the iterator is made
        PipedOutputStream writer = new PipedOutputStream();
        PipedInputStream pipe = new PipedInputStream(writer);
        new Thread(() -> {
            try {
                Thread.sleep(100);
                writer.write("CN\n".getBytes(StandardCharsets.UTF_8));
                writer.close();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
        // The constructor waits for the writer thread's data instead of treating a stream with no
        // bytes yet as empty.
        assertEquals(Optional.of("CN"), new StructureRecordIterator(pipe, null).next().getStructureSource());
    }

    @Test
    public void indexProjectorsSkipFailedRecordsAndInitialSkips() {
        // Read 0 is never notified. The last argument of each molecule notification counts only
        // successfully processed records, so reads 2 and 3 get no client index.
        IndexProjectors.IndexProjectorMcb mcb = new IndexProjectors.IndexProjectorMcb(1, null);
        mcb.notifyMolecule(1, Optional.empty(), null, 0);
        mcb.notifyParseError(2, Optional.empty(), null);
        mcb.notifyProcessingError(3, Optional.empty(), null, null);
        mcb.notifyMolecule(4, Optional.empty(), null, 1);
        IndexProjector p = mcb.build();
        // Read 4 is the highest master index; clients 0 and 1 map to reads 1 and 4.
        assertEquals(4, p.getMaxMasterIndex());
        assertEquals(1, p.getMasterIndex(0));
        assertEquals(4, p.getMasterIndex(1));
        assertEquals(Optional.empty(), p.getClientIndex(0));
        assertEquals(Optional.empty(), p.getClientIndex(3));
        assertEquals(Optional.of(1L), p.getClientIndex(4));
        try {
            // Read 5 would be skipped between 4 and 6, which is refused.
            mcb.notifyMolecule(6, Optional.empty(), null, 2);
            fail("read number 5 skipped");
        } catch (IllegalArgumentException expected) {
        }
    }
}
