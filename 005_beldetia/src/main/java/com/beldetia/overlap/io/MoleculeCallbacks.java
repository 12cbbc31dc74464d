/*
 * Holds MoleculeCallback implementations and factories for them. They are a callback that ignores
 * everything, a counter that can also log errors, and a callback that records molecule names by
 * index and forwards each notification to an optional wrapped callback. errorVerbosingCallback
 * pairs the counter with a minimal Log that prints only error-level messages to standard error.
 */
package com.beldetia.overlap.io;

import beldetia.struc.Molecule;

import com.beldetia.calculations.common.SubProgressObserver;
import com.google.common.collect.ImmutableList;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;

public final class MoleculeCallbacks {

  /**
   * Adds counters to MoleculeCallback; one counter matches each notify method, and their sum is
   * the total.
   */
  public static interface CountingMoleculeCallback extends MoleculeCallback {

    /**
     * OK + parseError + processingError
     */
    public long getTotalNotifyCount();

    /**
     * Number of molecules successfully processed.
     */
    public long getOkCount();

    public long getProcessingErrorCount();

    public long getParseErrorCount();

  }

  private MoleculeCallbacks() {}

  public static MoleculeCallback nullCallback() {
    return new NullMoleculeCallback();
  }

  public static CountingMoleculeCallback countingCallback() {
    return new CountingMoleculeCallbackImpl();
  }

  public static CountingMoleculeCallback errorLoggingCallback(Log log) {
    return new CountingMoleculeCallbackImpl(log);
  }

  public static CountingMoleculeCallback errorVerbosingCallback() {
    // Only isErrorEnabled and the two error methods work; every other Log method throws
    // UnsupportedOperationException, which matches CountingMoleculeCallbackImpl, as it calls
    // nothing else.
    return new CountingMoleculeCallbackImpl(new Log() {
      @Override
      public boolean isDebugEnabled() {
        throw new UnsupportedOperationException();
      }

      @Override
      public boolean isErrorEnabled() {
        return true;
      }

      @Override
      public boolean isFatalEnabled() {
        throw new UnsupportedOperationException();
      }

      @Override
      public boolean isInfoEnabled() {
        throw new UnsupportedOperationException();
      }

      @Override
      public boolean isTraceEnabled() {
        throw new UnsupportedOperationException();
      }

      @Override
      public boolean isWarnEnabled() {
        throw new UnsupportedOperationException();
      }

      @Override
      public void trace(Object message) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void trace(Object message, Throwable t) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void debug(Object message) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void debug(Object message, Throwable t) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void info(Object message) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void info(Object message, Throwable t) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void warn(Object message) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void warn(Object message, Throwable t) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void error(Object message) {
        // Passing a null throwable prints only the message line.
        error(message, null);
      }

      @Override
      public void error(Object message, Throwable t) {
        // Prints the message, then the throwable's message, then its stack trace, all to standard
        // error.
        System.err.println(message);
        if (t != null) {
          System.err.println(t.getMessage());
          t.printStackTrace(System.err);
        }
      }

      @Override
      public void fatal(Object message) {
        throw new UnsupportedOperationException();
      }

      @Override
      public void fatal(Object message, Throwable t) {
        throw new UnsupportedOperationException();
      }
    });
  }

  private static class NullMoleculeCallback implements MoleculeCallback {

    @Override
    public void notifyMolecule(long readno, Optional<String> molString, Molecule m, long index) {
    }

    @Override
    public void notifyProcessingError(long readno, Optional<String> molString, Molecule m, Throwable t) {
    }

    @Override
    public void notifyParseError(long readno, Optional<String> molString, Throwable t) {
    }

  }

  private static class CountingMoleculeCallbackImpl implements CountingMoleculeCallback {

    /**
     * When null, the callback only counts and logs nothing.
     */
    private final Log log;

    /**
     * Each counter is bumped by exactly one notify method and is never reset.
     */
    private long ok = 0;
    private long proce = 0;
    private long parsee = 0;

    public CountingMoleculeCallbackImpl() {
      this.log = null;
    }

    public CountingMoleculeCallbackImpl(Log log) {
      this.log = log;
    }

    @Override
    public long getTotalNotifyCount() {
      return ok + proce + parsee;
    }

    @Override
    public long getOkCount() {
      return ok;
    }

    @Override
    public long getProcessingErrorCount() {
      return proce;
    }

    @Override
    public long getParseErrorCount() {
      return parsee;
    }

    @Override
    public void notifyMolecule(long readno, Optional<String> os, Molecule m, long index) {
      ok++;
    }

    @Override
    public void notifyProcessingError(long readno, Optional<String> os, Molecule m, Throwable t) {
      proce++;
      // Writes a block framed by dashed lines, followed by an empty line; the molecule string is
      // printed through Optional.toString, so it appears wrapped as Optional[...] or as
      // Optional.empty.
      if (log != null && log.isErrorEnabled()) {
        log.error("-------------------------------------------------------------------------------------");
        log.error("Process error");
        log.error("  readno:    " + readno);
        log.error("  molString: " + os.toString());
        log.error("  Error:     " + t.getMessage(), t);
        log.error("-------------------------------------------------------------------------------------");
        log.error("");
      }
    }

    @Override
    public void notifyParseError(long readno, Optional<String> os, Throwable t) {
      parsee++;
      if (log != null && log.isErrorEnabled()) {
        log.error("-------------------------------------------------------------------------------------");
        log.error("Parse error");
        log.error("  readno:    " + readno);
        log.error("  molString: " + os.toString());
        log.error("  Error:     " + t.getMessage(), t);
        log.error("-------------------------------------------------------------------------------------");
        log.error("");
      }
    }

    @Override
    public String toString() {
      return "Total: " + getTotalNotifyCount() + " OK: " + getOkCount() + " Parse error: " + getParseErrorCount() + " Process error: " + getProcessingErrorCount();
    }
  }

  /**
   * Each notification goes first to the wrapped callback, if any. Only successes then append the
   * molecule's name at position index, so successful indices must arrive as 0, 1, 2 with no gaps.
   * Error notifications add no entry.
   */
  public static class IndexToNameStoringCallback implements MoleculeCallback {
    private final MoleculeCallback with;
    private final List<String> indexToName;

    public IndexToNameStoringCallback(MoleculeCallback with) {
      this.with = with;
      this.indexToName = new ArrayList<>();
    }

    public IndexToNameStoringCallback() {
      this.with = null;
      this.indexToName = new ArrayList<>();
    }

    @Override
    public void notifyMolecule(long readno, Optional<String> molString, Molecule m, long index) {
      if (with != null)
        with.notifyMolecule(readno, molString, m, index);
      // Forwarding happens before this check, so the wrapped callback still sees a molecule whose
      // index is then rejected here.
      if (index != this.indexToName.size())
        throw new IllegalStateException("Expected index " + this.indexToName.size() + "; got " + index + " (for readno: " + readno + ")");
      this.indexToName.add(m.getName());
    }

    @Override
    public void notifyProcessingError(long readno, Optional<String> os, Molecule m, Throwable t) {
      if (with != null)
        with.notifyProcessingError(readno, os, m, t);
    }

    @Override
    public void notifyParseError(long readno, Optional<String> os, Throwable t) {
      if (with != null)
        with.notifyParseError(readno, os, t);
    }

    public ImmutableList<String> getIndexToName() {
      // Returns a copy, so later notifications do not change a list already handed out.
      return ImmutableList.copyOf(indexToName);
    }

    public void toStrings(PrintStream ps, SubProgressObserver po) {
      // Progress counts one unit per name, and done runs even if printing throws.
      po.switchToDeterminate(indexToName.size());
      try {
        for (String s : indexToName) {
          // Java escaping keeps each name on one line; for example, an embedded newline is printed
          // as backslash-n.
          ps.println(StringEscapeUtils.escapeJava(s));
          po.worked(1);
        }
      } finally {
        po.done();
      }
    }

    @Override
    public String toString() {
      String s = "Index to name size: " + indexToName.size();
      if (with == null) {
        return s;
      } else {
        return s + " (with " + with.toString() + ")";
      }
    }
  }
}
