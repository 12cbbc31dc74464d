package com.beldetia.overlap.io;

import beldetia.formats.MFileFormatUtil;
import beldetia.marvin.io.MRecord;
import beldetia.marvin.io.MRecordReader;
import beldetia.struc.MProp;
import beldetia.struc.MPropertyContainer;

import com.beldetia.calculations.io.CloseableAbstractIterator;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;
import java.util.Optional;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * See {@link StructureRecord}
 */
public class StructureRecordIterator extends CloseableAbstractIterator<StructureRecord> {

    private final Log log = LogFactory.getLog(StructureRecordIterator.class);
    private final MRecordReader mrecordReader;
    private int nextReadNo = 0;
    private final String format;
    // Whether the molecule name has to be appended to the structure string of each record
    private final boolean concatMoleculeName;

    public StructureRecordIterator(InputStream is, String opts) {
        if (log.isDebugEnabled()) {
            log.debug("Construct, is: " + is.toString() + ", opts: " + opts);
        }
        try {
            // Peek one byte so an empty stream is rejected up front, then push it back so the
            // record reader still sees the whole stream.
            PushbackInputStream pis = new PushbackInputStream(is);
            int first = pis.read();
            if (first == -1) {
                throw new IllegalArgumentException("Empty stream cannot be read.");
            }
            pis.unread(first);
            mrecordReader = MFileFormatUtil.createRecordReader(pis, opts);
            format = mrecordReader.getRecognizedFormat();
            concatMoleculeName = "smiles".equals(format) || "cxsmiles".equals(format)
                    || "smarts".equals(format) || "cxsmarts".equals(format);
            if (log.isDebugEnabled()) {
                log.debug("    Recognized format: " + format);
                log.debug("    Concat mol name:   " + concatMoleculeName);
            }
        } catch (Exception ex) {
            // Every construction failure, including the empty-stream check above, surfaces as
            // IllegalArgumentException wrapping the cause.
            throw new IllegalArgumentException(ex);
        }
    }

    @Override
    protected StructureRecord computeNext() {
        if (log.isTraceEnabled()) {
            log.trace("computeNext()");
        }
        String molString;
        Optional<String> molname;
        ImmutableMap.Builder<String, String> properties = new ImmutableMap.Builder<String, String>();
        // The counter advances before reading, so read indices start at 0 and it also advances on
        // the final call that reports end of data.
        int currReadno = nextReadNo++;
        try {
            MRecord rec = mrecordReader.nextRecord();
            if (rec == null) {
                if (log.isTraceEnabled()) {
                    log.trace("    No more records, report end of data");
                }               
                return endOfData();
            }
            if (log.isTraceEnabled()) {
                log.trace("    Prop keys: " + Arrays.toString(rec.getPropertyContainer().getKeys()));
            }
            // Fall back to the raw record text when no molecule string is available.
            String msOrig = rec.getMolString() == null ? rec.getString() : rec.getMolString();
            // Only for SMILES/SMARTS-family formats: the name held in field_0 is appended so the
            // stored structure string still carries it.
            if (concatMoleculeName && msOrig != null && rec.getPropertyContainer() != null && rec.getPropertyContainer().get("field_0") != null) {
                String molnamefield = rec.getPropertyContainer().get("field_0").getPropValue().toString().trim();
                if (molnamefield.isEmpty()) {
                    molname = Optional.empty();
                } else {
                    molname = Optional.of(molnamefield);
                }
                // The appended name is untrimmed, while the returned name is trimmed and empty
                // becomes absent.
                String molNameToInsert = " " + rec.getPropertyContainer().get("field_0").getPropValue();
                // Keep a trailing newline last, e.g. "CCO\n" with name "ethanol" becomes "CCO
                // ethanol\n".
                if (!msOrig.isEmpty() && msOrig.charAt(msOrig.length() - 1) == '\n') {
                    molString = msOrig.substring(0, msOrig.length() - 1) + molNameToInsert + "\n";
                } else {
                    molString = msOrig + molNameToInsert;
                }
            } else {
                molString = msOrig;
                molname = Optional.empty();
            }
            // Null and empty-string values are skipped; field_0 is copied here too, so the name
            // also appears among the properties.
            if (rec.getPropertyContainer() != null) {
                MPropertyContainer mpropc = rec.getPropertyContainer();
                String[] keys = mpropc.getKeys();
                if (keys != null) {
                    for (String key : keys) {
                        MProp value = mpropc.get(key);
                        if (value != null) {
                            Object valueobj = value.getPropValue();
                            if (valueobj != null) {
                                String vs = valueobj.toString();
                                if (!vs.isEmpty()) {
                                    properties.put(key, vs);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Read or parse failures are rethrown as IllegalArgumentException rather than skipping
            // the record.
            throw new IllegalArgumentException(ex);
        }
        StructureRecord ret = new StructureRecordImpl(format, currReadno, molString, molname, properties.build());
        if (log.isTraceEnabled()) {
            log.trace("    Returning " + ret.toString());
        }
        return ret;
    }

    @Override
    public void close() {
        try {
            // IOException from closing is rethrown unchecked because close() declares none.
            mrecordReader.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getFormat() {
        return format;
    }
}
