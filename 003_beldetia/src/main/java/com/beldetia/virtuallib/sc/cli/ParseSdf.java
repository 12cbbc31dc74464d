/*
 * Turns an SDF whose first record is a scaffold and whose later records are reactant fragments
 * into groups of fragments keyed by their Z attachment indices. main parses the options, opens the
 * input and the optional standardized-structure writer, and passes them to parse with an empty
 * map. parse strips hydrogens and clears atom and bond flags on every record, serializes the
 * scaffold, adds each fragment to the group for its index set, and then serializes each group to
 * its own file. The groups map is filled in place, so a caller that passes its own map sees the
 * result.
 */
package com.beldetia.virtuallib.sc.cli;

import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beust.jcommander.JCommander;
import com.beldetia.calculations.sc.util.IntListSet;
import com.beldetia.virtuallib.sc.model.sdf.RgDefiniton;
import com.beldetia.virtuallib.sc.model.sdf.RgFrag;
import com.beldetia.virtuallib.sc.model.sdf.Scaffold;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Command line interface parsing a scaffold and its fragments from an SDF into groups
 */
public final class ParseSdf {

    /**
     * Trace and debug dumps of parsed structures go through this log, while progress messages go
     * to standard error.
     */
    private static final Log LOG = LogFactory.getLog(ParseSdf.class);

    private ParseSdf() {
    }
    
    public static void main(final String[] args) throws IOException, FileNotFoundException {
        
        final ParseSdfParameters p = new ParseSdfParameters();
        final JCommander c = new JCommander(p, args);
        if (p.help) {
            c.usage();
            return;
        }

        System.err.println("Read input SDF from " + p.in);
        
        final InputStream is = new BufferedInputStream(new FileInputStream(p.in));
        final MolExporter wstd;
        if (p.wstd != null) {
            System.err.println("Write standardized structures to " + p.wstd);
            // The writer is opened here but closed by parse in its finally block.
            wstd = new MolExporter(p.wstd, "sdf");
        } else {
            wstd = null;
        }
        parse(p, new MolImporter(is), wstd, new HashMap<>());
    }

    /**
     * Reads the scaffold (first record) and the fragments into groups by their Z attachment indices, and writes the
     * files that the parameters name.
     *
     * @return the number of records read
     */
    static int parse(final ParseSdfParameters p, final MolImporter importer, final MolExporter wstd,
            final Map<IntListSet, RgDefiniton> groups) throws IOException {
        try {
            int ct = 0;
            Molecule m = null;
            RgDefiniton group = null;
            Scaffold s = null;

            while ((m = importer.read()) != null) {
                // Atoms are visited from the highest index down, so that removing atom i does not
                // shift the indices still to be visited.
                for (int i = m.getAtomCount() - 1; i >= 0; --i) {
                    final MolAtom a = m.getAtom(i);
                    if (a.getAtno() == 1) {
                        m.removeAtom(i);
                    } else {
                        // clean up atom flags and mass number
                        a.setFlags(0, 127);
                        a.setMassno(0);
                    }
                }
                // clear the bond flags except the lowest four bits
                for (int i = 0; i < m.getBondCount(); ++i) {
                    final MolBond b = m.getBond(i);
                    b.setFlags(0, -16);
                }
                
                // Standardized output is written before the scaffold check and the -rid filter, so
                // it holds every record, including reactants that are filtered out.
                if (wstd != null) {
                    wstd.write(m);
                }
                
                ++ct;
                // Only the first record becomes the scaffold; every later record is treated as a
                // reactant fragment built against it.
                if (ct == 1) {
                    // scaffold                
                    s = new Scaffold(m);
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Scaffold imported");
                        LOG.trace(s.toString(true));
                    }
                    if (p.sout != null) {
                        System.err.println("Write serialized scaffold to " + p.sout);
                        final ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(p.sout)));
                        try {
                            oos.writeObject(s);
                        } finally {
                            oos.close();
                        }
                        System.err.println("  done");
                    }
                    continue;
                }
                
                // reactant
                final RgFrag f = new RgFrag(m);
                if (!p.rid.isEmpty()) {
                    if (!p.rid.contains(f.getReactantId())) {
                        continue;
                    }
                }
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Fragment imported");
                    LOG.trace(f.toString(true));
                }
                // The key is the fragment's Z attachment indices in ascending order, so fragments
                // with the same index set join one group.
                final IntListSet ri = f.zAttachments().attachmentIndices().ascending();
                if (groups.containsKey(ri)) {
                    group = groups.get(ri);
                    group.addFragment(f);
                } else {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("New group with attachments: " + ri);
                    }
                    // An index set that shares some but not all indices with an existing key is
                    // rejected. With {1,2} already present, {2,3} throws and {3} starts a new
                    // group; {1,2} itself was handled above.
                    for (IntListSet e : groups.keySet()) {
                        if (ri.intersects(e)) {
                            throw new IllegalArgumentException("Fragment " + f.toString() + " partially overlap group " + e.toString());
                        }
                    }
                    // Every group is built against the scaffold read from the first record.
                    group = new RgDefiniton(s, ri);
                    group.addFragment(f);
                    groups.put(ri, group);
                }                
            }
            // write the groups out
            if (p.gout != null) {
                // A file name combines the base, a running number, the fragment count and the
                // indices; for example, base out with group 0 holding 12 fragments at indices 1
                // and 3 gives out-g0-12-Z1-Z3.bin. The running number follows the map's iteration
                // order, not input order.
                int i = 0;
                for (final RgDefiniton g : groups.values()) {
                    final StringBuilder nb = new StringBuilder();
                    nb.append(p.gout);
                    nb.append("-g").append(i).append("-").append(g.getFragments().size());
                    for (final int z : g.getIndices().ascending()) {
                        nb.append("-Z").append(z);
                    }
                    nb.append(".bin");
                    final String fname = nb.toString();
                    System.err.println("Write group " + i + " to " + fname);
                    final ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fname)));
                    try {
                        oos.writeObject(g);
                    } finally {
                        oos.close();
                    }
                    
                    System.err.println("  done");
                    ++i;
                }
            }            
            // The count covers every record read, including the scaffold and any reactants skipped
            // by -rid.
            return ct;
        } finally {
            // close the standardized structure output (if -wstd is present) and the input
            if (wstd != null) {
                wstd.close();
            }
            // The importer is closed even when parsing throws, as it does on an overlapping group.
            importer.close();
        }
    }    
}
