/*
 * Provides static helpers that turn values into text. A molecule becomes a string in the first of
 * three export formats that succeeds. Any object, including a nested array, becomes a
 * brace-delimited string built by recursion.
 */
package com.beldetia.overlap.io;

import beldetia.formats.MolExporter;
import beldetia.struc.Molecule;

import com.google.common.annotations.Beta;
import com.google.common.base.Preconditions;

import java.lang.reflect.Array;
import java.util.Arrays;

@Beta
public final class Util {

  private Util() {}
  
  /**
   * Tries smiles, then cxsmiles, then cxsmarts in that order, and returns the first success with
   * its format name in front, in the form "smiles: ...".
   */
  public static String molToHumanReadable(final Molecule mol) {
    final String[] formats = {"smiles", "cxsmiles", "cxsmarts"};
    Exception lastE = null;
    for (String format : formats) {
      try {
        final String s = MolExporter.exportToFormat(mol, format);
        return format + ": " + s;
      } catch (Exception e) {
        lastE = e;
      }
    }
    if (lastE == null)
      throw new IllegalStateException();
    // Only the last failure is reported, as both message and cause; exceptions from the earlier
    // formats are dropped.
    throw new IllegalArgumentException(
        "None of the following formats supported: " + Arrays.toString(formats) +
        "Error when trying " + formats[formats.length - 1] + ": " + lastE.getMessage(),
        lastE);
        
    
  }
  
  /**
   * Like {@link Arrays#toString(java.lang.Object[]) }, 
   * but works with multi dimensional arrays (and non-arrays, of course).
   */
  public static String arrayAwareToString(final Object o) {
    Preconditions.checkNotNull(o);
    // Non-arrays end the recursion here, and so does each leaf of a nested array.
    if (! o.getClass().isArray())
      return o.toString();
    final StringBuilder ret = new StringBuilder();
    ret.append('{');
    final int len = Array.getLength(o);
    for (int i = 0; i < len; i++) {
      if (i != 0)
        ret.append(", ");
      // Array.get boxes primitive elements, so int[][] {{1,2},{3}} becomes "{{1, 2}, {3}}"; a null
      // element fails the null check in the recursive call.
      ret.append(arrayAwareToString(Array.get(o, i)));
    }
    ret.append('}');
    return ret.toString();
  }

}
