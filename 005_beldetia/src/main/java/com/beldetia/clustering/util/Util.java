package com.beldetia.clustering.util;

import com.beldetia.clustering.common.DissimilarityInput;
import com.beldetia.clustering.common.HierarchicCluster;
import com.beldetia.clustering.common.HierarchicClustering;
import com.beldetia.clustering.common.IDBasedAssigner;
import com.beldetia.clustering.common.IDBasedHierarchicCluster;
import com.beldetia.clustering.common.IDBasedHierarchicClustering;
import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.metrics.MetricMetadata;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Various utility methods related to clustering.
 *
 */
@PublicAPI
@Beta
public final class Util {

  private Util() {
  }

  /**
   * Recursively writes a cluster and its subclusters to the given
   * {@link StringBuilder}.
   * <p>
   * The first line describing {@code cluster} is prefixed with prefix1. The
   * line listing the immediate leaves and the lines of the subclusters are
   * prefixed with prefixn plus the appropriate symbols indicating the
   * nesting. Every written line ends with a newline character.
   * </p>
   * 
   * @param cluster cluster which is to be visualized
   * @param assigner assigner used to determine the preferred level of the cluster
   * @param prefix1 string which is placed in front of the first line
   * @param prefixn string which is placed in front of every line except the
   * first. If subclusters are present, they will be written in lines
   * prepended with prefixn and the appropriate box-drawing symbols.
   * @param target each serialized line is appended to this buffer
   */
  private static void writeClusterTo(IDBasedHierarchicCluster cluster, IDBasedAssigner assigner,
          String prefix1, String prefixn, StringBuilder target) {

    target
            .append(prefix1)
            .append("CLUSTER ID: ")
            .append(cluster.getClusterID())
            .append(" (representant index: ")
            .append(cluster.representant())
            .append(", member count: ")
            .append(cluster.memberCount())
            .append(", depth: ")
            .append(cluster.depth())
            .append(", height: ")
            .append(cluster.height())
            .append(", preferred level: ")
            .append(assigner.clusterLevel(cluster))
            .append(")\n");

    if (!cluster.leaves().isEmpty()) {
      target
              .append(prefixn)
              .append("  +-- LEAVES: ")
              .append(cluster.leaves().toString())
              .append('\n');
    }

    if (!cluster.clusters().isEmpty()) {
      for (IDBasedHierarchicCluster c : cluster.clusters()) {
        writeClusterTo(c, assigner, prefixn + "  +-- ", prefixn + "      ", target);
      }
    }
  }

  /**
   * Generates a multiline representation of a hierarchical clustering object
   * which also includes information about the hierarchical and level
   * structure.
   *
   * @param clustering clustering to convert a string. Must not be null.
   * @param prefix string which is placed in front of every line before the
   * string is appended to the output.
   * @return a {@link String} which represents the given clustering in a 
   * human-readable format. The lines will be broken with '{@code \n}' chars.
   * @throws NullPointerException if {@code clustering} was null.
   */
  public static String toMultilineString(IDBasedHierarchicClustering clustering, String prefix) {
    StringBuilder ret = new StringBuilder();

    ret
            .append(prefix)
            .append("Preferred alignment: ")
            .append(clustering.preferredAlignment())
            .append('\n');

    IDBasedAssigner assigner = clustering.getPreferredAssigner();
    for (IDBasedHierarchicCluster c : clustering.roots()) {
      writeClusterTo(c, assigner, prefix, prefix, ret);
    }

    return ret.toString();
  }

  public static String toJsonMixed(IDBasedHierarchicClustering clustering) {
    StringBuilder ret = new StringBuilder(500);
    ret.append("{ \"branches\": [");

    IDBasedAssigner a = clustering.getPreferredAssigner();
    boolean first = true;
    for (IDBasedHierarchicCluster c : clustering.roots()) {
      if (!first) {
        ret.append(",\n");
      } else {
        ret.append('\n');
        first = false;
      }
      toJsonMixedTraverseCluster(c, a, ret, "    ");
    }
    ret.append("\n  ]\n}");
    return ret.toString();
  }

  private static void toJsonMixedTraverseCluster(IDBasedHierarchicCluster c, IDBasedAssigner a, StringBuilder b, String prefix) {
    b.append(prefix);
    b.append("{ \"clusterid\": ");
    b.append(c.getClusterID());
    b.append(", \"level\": ");
    b.append(a.clusterLevel(c));
    b.append(",\n");
    b.append(prefix);
    b.append("  \"branches\": [");
    boolean first = true;
    for (IDBasedHierarchicCluster cc : c.clusters()) {
      if (!first) {
        b.append(",\n");
      } else {
        b.append('\n');
        first = false;
      }
      toJsonMixedTraverseCluster(cc, a, b, prefix + "    ");
    }
    for (Integer l : c.leaves()) {
      if (!first) {
        b.append(",\n");
      } else {
        b.append('\n');
        first = false;
      }
      b.append(prefix);
      b
              .append("    { \"leafid\": ")
              .append(l)
              .append(", \"level\": ")
              .append(a.leafLevel(l))
              .append(" }");
    }
    b.append('\n');
    b.append(prefix);
    b.append("  ]\n");
    b.append(prefix);
    b.append('}');
  }

  private static int countNumberOfClusters(List<? extends HierarchicCluster<?>> cl) {
    int ret = 0;
    for (HierarchicCluster<?> c : cl) {
      ret += 1;
      ret += countNumberOfClusters(c.clusters());
    }
    return ret;
  }

  /**
   * Counts the total number of clusters in the tree.
   *
   * @param c tree whose clusters are to be counted
   * @return number of clusters, 0 for empty clusterings
   * @throws NullPointerException if {@code c} is null.
   */
  public static int countNumberOfClusters(HierarchicClustering<?, ? extends HierarchicCluster<?>> c) {
    return countNumberOfClusters(c.roots());
  }

  private static int maxDepth(List<? extends HierarchicCluster<?>> cl) {
    int ret = 0;
    for (HierarchicCluster c : cl) {
      if (!c.leaves().isEmpty()) {
        // There are immediate leaves in this cluster
        ret = Math.max(ret, 1);
      }
      ret = Math.max(ret, 1 + maxDepth(c.clusters()));
    }
    return ret;
  }

  /**
   * Computes the length of the longest path in the hierarchy.
   *
   * @param c tree whose max depth is to be counted
   * @return a non-negative number 0 for empty clusterings.
   */
  public static int maxDepth(HierarchicClustering<?, ? extends HierarchicCluster<?>> c) {
    return maxDepth(c.roots());
  }

  /**
   * Computes a textual representation of the position of the given member
   * within the hierarchy: comma separated one-based indices from the root
   * down to the member. The index of the member within its immediate parent
   * cluster counts the child clusters first, then the leaves.
   * 
   * @param <T> type of member
   * @param member member whose position is to be queried
   * @param clustering clustering to search in for the member
   * @return the comma separated index path of the member
   * @throws IllegalArgumentException if the given member is not present in the
   * given clustering.
   * @throws IllegalStateException if the clustering is inconsistent.
   */
  public static <T> String hierarchicIndexOf(T member, HierarchicClustering<T, ? extends HierarchicCluster<T>> clustering) {
    List<Integer> indices = new ArrayList<>();

    Optional<? extends HierarchicCluster<T>> c = clustering.clusterOf(member);
    if (!c.isPresent()) {
      throw new IllegalArgumentException("Member " + member.toString() + " not found in given clustering.");
    }

    int li = c.get().leaves().indexOf(member);
    if (li == -1) {
      throw new IllegalStateException("Member not " + member.toString() + "found in its immediate parent cluster.");
    }
    indices.add(1 + c.get().clusters().size() + li);

    while (c.get().parent().isPresent()) {

      Optional<? extends HierarchicCluster<T>> cp = c.get().parent();
      int ci = cp.get().clusters().indexOf(c.get());
      if (ci == -1) {
        throw new IllegalStateException("Child cluster not found in its respective parent.");
      }
      indices.add(1 + ci);

      c = cp;
    }

    int ri = clustering.roots().indexOf(c.get());
    if (ri == -1) {
      throw new IllegalStateException("Root cluster not found among roots");
    }
    indices.add(1 + ri);

    StringBuilder ret = new StringBuilder();
    for (int i = indices.size() - 1; i >= 0; i--) {
      ret.append(indices.get(i));
      if (i != 0) {
        ret.append(',');
      }
    }
    return ret.toString();
  }

  /**
   * Traverses a clustering tree in preorder DFS order and calls the visitor
   * for every cluster without storing any return information.
   * <p>
   * Neither the clustering nor the input lists may be modified while this
   * method is running.
   * </p>
   *
   * @param h tree to navigate in
   * @param preOrderVisitor visitor called when entering a cluster. Must not
   * be null. No reference is stored to this object after method return.
   * @throws NullPointerException if {@code preOrderVisitor} is null.
   * @see #traverseSimpleDfs(com.beldetia.clustering.common.IDBasedHierarchicClustering, com.beldetia.clustering.util.SimpleDfsVisitor, com.beldetia.clustering.util.SimpleDfsVisitor)
   */
  public static void traverseSimplePreOrderDfs(IDBasedHierarchicClustering h, SimpleDfsVisitor preOrderVisitor) {

    Preconditions.checkNotNull(preOrderVisitor);

    traverseSimpleDfs(h, preOrderVisitor, null);
  }

  /**
   * Traverses a hierarchical clustering in postorder DFS order and calls the
   * visitor for every cluster after all its child clusters were visited.
   * <p>
   * Neither the clustering nor the input lists may be modified while this
   * method is running.
   * </p>
   *
   * @param h tree to navigate in
   * @param postOrderVisitor visitor called when leaving a cluster. Must not
   * be null. No reference is stored to this object after method return.
   * @throws NullPointerException if {@code postOrderVisitor} is null.
   * @see #traverseSimpleDfs(com.beldetia.clustering.common.IDBasedHierarchicClustering, com.beldetia.clustering.util.SimpleDfsVisitor, com.beldetia.clustering.util.SimpleDfsVisitor)
   */
  public static void traverseSimplePostOrderDfs(IDBasedHierarchicClustering h, SimpleDfsVisitor postOrderVisitor) {

    Preconditions.checkNotNull(postOrderVisitor);

    traverseSimpleDfs(h, null, postOrderVisitor);
  }

  /**
   * Traverses a hierarchical clustering in DFS order, calling the given
   * visitors before and after visiting the child clusters.
   * <p>
   * Neither the clustering nor the input lists may be modified while this
   * method is running.
   * </p>
   *
   * @param h tree to navigate in
   * @param preorderVisitorOrNull visitor which will be called once for every
   * cluster before its child clusters. May be null to indicate that no
   * visiting before visiting the child clusters must be done.
   * @param postorderVisitorOrNull visitor which will be called once for every
   * cluster after all its child clusters were exhausted. May be null to
   * indicate that no visiting after visiting the child clusters must be done.
   * @see #traverseSimplePostOrderDfs(com.beldetia.clustering.common.IDBasedHierarchicClustering, com.beldetia.clustering.util.SimpleDfsVisitor)
   */
  public static void traverseSimpleDfs(IDBasedHierarchicClustering h, SimpleDfsVisitor preorderVisitorOrNull, SimpleDfsVisitor postorderVisitorOrNull) {

    // Content of path and choice must be consistent all the time
    List<IDBasedHierarchicCluster> path = new ArrayList<>();
    List<Integer> choice = new ArrayList<>();

    while (true) {

      if (path.size() > 0) {
        // If there is a path, visit its final element
        visit(path, preorderVisitorOrNull);
      }

      if (!path.isEmpty()) {
        // Grow path from its final element until it reaches the
        // final cluster within this DFS top-level tree

        IDBasedHierarchicCluster c = path.get(path.size() - 1);

        if (!c.clusters().isEmpty()) {
          path.add(c.clusters().get(0)); // Grow it
          choice.add(0); // 1st of its children was chosen
          continue;
        }

        // We're in a leaf of the DFS tree here, the bottom-most cluster of a
        // path. Navigate upwards in the tree (decrease path size) until we can
        // walk down in the tree or until we're back at a root so that the DFS
        // for this branch is exhausted, and try again with the next root

        boolean endOfDfs = false;
        do {
          // Post-order visit of the current cluster before leaving it
          visit(path, postorderVisitorOrNull);

          if (path.size() == 1) {
            if (choice.get(0) >= h.roots().size() - 1) {
              // Whole DFS tree was traversed
              endOfDfs = true;
            } else {
              choice.set(0, 1 + choice.get(0));
              path.set(0, h.roots().get(choice.get(0)));
            }
            break;
          }

          int currentLevel = path.size() - 1;
          // At this point here the path is like root,...,level:currentLevel-1
          if (choice.get(currentLevel) < path.get(currentLevel - 1).clusters().size() - 1) {
            // One more element on path level:currentLevel
            path.set(currentLevel, path.get(currentLevel - 1).clusters().get(1 + choice.get(currentLevel)));
            choice.set(currentLevel, 1 + choice.get(currentLevel));
            break;
          }

          // We need to forget all decisions made at path level:currentLevel
          path.remove(currentLevel);
          choice.remove(currentLevel);
        } while (true);

        if (endOfDfs) {
          return;
        }

      } else {
        // Path is completely empty. If the clustering has no roots, finish here
        if (h.roots().isEmpty()) {
          return;
        }

        // Otherwise start with the first root
        path.add(h.roots().get(0));
        choice.add(0);
      }
    }
  }

  /**
   * A private method used by the DFS traversal. Calls the visitor with the
   * path and its last element.
   *
   * @param path base of the visited path; cannot be empty. The visitor will
   * always be called with this path as argument if {@code visitorOrNull} is
   * not null.
   * @param visitorOrNull a traversal-process specific implementation of the
   * visitor. If not {@code null} the visit operation will be delegated to
   * it with the last element of {@code path} as the visited cluster.
   * @throws IllegalArgumentException if {@code path} is empty.
   */
  private static void visit(List<IDBasedHierarchicCluster> path, SimpleDfsVisitor visitorOrNull) {
    if (path.isEmpty()) {
      throw new IllegalArgumentException("Path is empty");
    }

    if (visitorOrNull != null) {
      // A cluster can be visited

      IDBasedHierarchicCluster c = path.get(path.size() - 1);
      visitorOrNull.visit(path, c);
    }
  }

  public static DissimilarityInput linearEuclideanDissimilarityInput(double[] values) {
    final double[] v = Arrays.copyOf(values, values.length);
    return new DissimilarityInput() {

      @Override
      public int size() {
        return v.length;
      }

      @Override
      public double dissimilarity(int targetIndex, int queryIndex) {
        return Math.abs(v[targetIndex] - v[queryIndex]);
      }

      @Override
      public MetricMetadata getMetricMetadata() {
        return new MetricMetadata() {

          @Override
          public boolean isSymmetric() {
            return true;
          }

          @Override
          public boolean isNonNegative() {
            return true;
          }

          @Override
          public boolean isDissimilarityZeroIFFEquals() {
            return true;
          }

          @Override
          public boolean isTriangeInequalityHolds() {
            return true;
          }

          @Override
          public boolean isMetricSpace() {
            return true;
          }
        };
      }
    };
  }

  private static <T> List<T> traversePostOrderDFS(PostOrderDfsVisitor<T> visitor, List<? extends IDBasedHierarchicCluster> clusters, int depth) {

    ImmutableList.Builder<T> retb = ImmutableList.builder();
    for (IDBasedHierarchicCluster cluster : clusters) {
      if (visitor.skipChildTraversal(cluster, depth)) {
        retb.add(visitor.visit(cluster, null, depth));
        continue;
      }

      List<T> cvr = traversePostOrderDFS(visitor, cluster.clusters(), depth + 1);

        retb.add(visitor.visit(cluster, cvr, depth));

    }
    return retb.build();
  }

  /**
   * Traverses a clustering in postorder (children first) depth-first-search
   * fashion invoking the visitor on the clusters in this order.
   *
   * @param <T> type of objects whose collection will be returned
   * @param visitor visitor which will investigate the traversed clusters
   * @param clustering clustering which will be traversed
   * @return list of nodes returned by the visitor, i.e. if {@code visitor}
   * returns objects of type {@code T} then return type will have type
   * {@code List<T>}.
   * @throws NullPointerException if {@code clustering} is null
   */
  public static <T> List<T> traversePostOrderDFS(PostOrderDfsVisitor<T> visitor, IDBasedHierarchicClustering clustering) {
    return traversePostOrderDFS(visitor, clustering.roots(), 0);
  }

  // Layout of a rendered cluster in the text dendrogram
  private static final class ClusterRenderItem {

    private final int firstRow;
    private final int memberCount;
    private final int clusterVColumn;
    private final int clusterVRow1;
    private final int clusterVRow2;

    public ClusterRenderItem(int firstRow, int memberCount, int clusterVColumn, int clusterVRow1, int clusterVRow2) {
      this.firstRow = firstRow;
      this.memberCount = memberCount;
      this.clusterVColumn = clusterVColumn;
      this.clusterVRow1 = clusterVRow1;
      this.clusterVRow2 = clusterVRow2;
    }

    public int getClusterVColumn() {
      return this.clusterVColumn;
    }

    public int getClusterVRow1() {
      return this.clusterVRow1;
    }

    public int getClusterVRow2() {
      return this.clusterVRow2;
    }

    public int getFirstRow() {
      return this.firstRow;
    }

    public int getMemberCount() {
      return this.memberCount;
    }
  }

  /**
   * Utility to be used by {@link Util#hierarchyToString(com.beldetia.clustering.common.IDBasedHierarchicClustering, com.beldetia.clustering.common.IDBasedAssigner, java.util.List, int) hierarchyToString}.
   */
  private static class DendrogramTextRenderer implements PostOrderDfsVisitor<ClusterRenderItem> {

    private final IDBasedHierarchicClustering clustering;
    private final IDBasedAssigner levels;
    private final List<String> labels;
    private final int cols;
    private final double max;

    // After render() was called no more results can be produced, but we can
    // check this condition
    private boolean finished = false;

    /**
     * Character rows of the rendered dendrogram, one row for every member.
     */
    private final List<char[]> plot;

    /**
     * {@code leafIDs[i]} is the ID of the leaf rendered in row {@code i}.
     */
    private final int[] leafIDs;

    private int nextLRow = 0;

    private int levelToColumn(double level) {
      final int cc = (int) ((cols - 1) * level / max);
      if (clustering.preferredAlignment() == HierarchicClustering.Alignment.LEAF_ALIGNED) {
        return cols - cc - 1;
      }
      return cc;
    }

    public DendrogramTextRenderer(IDBasedHierarchicClustering clustering, IDBasedAssigner levels, List<String> labels, int cols) {
      this.clustering = clustering;
      this.levels = levels;
      this.labels = labels;
      this.cols = cols;

      this.max = levels.maxLevel() == 0. ? 1. : levels.maxLevel();

      this.plot = new ArrayList<>();
      for (IDBasedHierarchicCluster r : clustering.roots()) {
        for (int i = 0; i < r.members().size(); i++) {
          char[] a = new char[cols];
          Arrays.fill(a, ' ');
          plot.add(a);
        }
      }

      this.leafIDs = new int[plot.size()];
    }

    @Override
    public boolean skipChildTraversal(IDBasedHierarchicCluster cluster, int depth) {
      if (finished) {
        throw new IllegalStateException();
      }
      return false;
    }

    @Override
    public ClusterRenderItem visit(IDBasedHierarchicCluster cluster, List<ClusterRenderItem> childResults, int depth) {
      if (finished) {
        throw new IllegalStateException();
      }

      final int ccol = levelToColumn(levels.clusterLevel(cluster));

      final ClusterRenderItem ri;
      if (cluster.clusters().isEmpty()) {
        ri = new ClusterRenderItem(nextLRow, cluster.leaves().size(), ccol, nextLRow, nextLRow + cluster.leaves().size() - 1);

      } else {
        final int r1 = (childResults.get(0).clusterVRow1 + childResults.get(0).clusterVRow2) / 2;
        final int r2;
        if (cluster.leaves().isEmpty()) {
          ClusterRenderItem lc = childResults.get(childResults.size() - 1);
          r2 = (lc.clusterVRow1 + lc.clusterVRow2) / 2;
        } else {
          r2 = nextLRow + cluster.leaves().size() - 1;
        }
        ri = new ClusterRenderItem(childResults.get(0).firstRow,
                cluster.members().size(), ccol, r1, r2);
      }

      // Make a vertical segment to show this cluster with
      for (int i = ri.clusterVRow1; i <= ri.clusterVRow2; i++) {
        char[] c = plot.get(i);
        if (c[ccol] == ' ' || c[ccol] == '-') {
          c[ccol] = '|';
        }
      }

      for (int i = 0; i < childResults.size(); i++) {
        ClusterRenderItem cr = childResults.get(i);
        final int lrow = (cr.clusterVRow1 + cr.clusterVRow2) / 2;

        char[] c = plot.get(lrow);

        if (c[ccol] == '|') {
          c[ccol] = '+';
        }

        if (c[cr.clusterVColumn] == '|') {
          c[cr.clusterVColumn] = '+';
        }
        for (int j = ccol + 1; j < cr.clusterVColumn; j++) {
          if (c[j] == ' ') {
            c[j] = '-';
          }
        }
      }

      for (int i = 0; i < cluster.leaves().size(); i++) {
        leafIDs[nextLRow] = cluster.leaves().get(i);

        final char[] c = plot.get(nextLRow++);

        final int lcol = levelToColumn(levels.leafLevel(cluster.leaves().get(i)));

        if (c[ccol] == '|') {
          c[ccol] = '+';
        }
        c[lcol] = 'o';
        for (int j = ccol + 1; j < lcol; j++) {
          if (c[j] == ' ') {
            c[j] = '-';
          }
        }
      }

      return ri;
    }

    public String render() {
      if (finished) {
        throw new IllegalStateException();
      }

      traversePostOrderDFS(this, clustering.roots(), 0);
      finished = true;

      StringBuilder ret = new StringBuilder(plot.size() * (cols + 10));
      for (int i = 0; i < plot.size(); i++) {
        ret.append(plot.get(i));
        if (labels != null) {
          ret.append(' ').append(labels.get(leafIDs[i]));
        }
        ret.append('\n');
      }
      return ret.toString();
    }
  }

  /**
   * Converts a hierarchical clustering to a string of symbols such that the
   * relative positions of the branches, splittings represent the leaf and
   * cluster levels.
   *
   * @param clustering model which will be rendered to a string
   * @param levels assigner which assigns levels to the leaves and clusters
   * @param labels if not {@code null}, it will be used to print a label
   * after every leaf, looked up by leaf ID. It is expected that this
   * list has an element for every leaf ID
   * @param cols total width of one row
   * @return a string representation of the given clustering, one row for
   * every leaf, every row ending with a newline. The columns range between 0
   * (leftmost column) and {@code cols - 1} (rightmost column).
   */
  public static String hierarchyToString(IDBasedHierarchicClustering clustering, IDBasedAssigner levels, List<String> labels, int cols) {
    final DendrogramTextRenderer r = new DendrogramTextRenderer(clustering, levels, labels, cols);
    return r.render();
  }

  // Simple text based scatter plot
  public static class StringScatterPlot {

    private static double min(Collection<Double> c) {
      if (c.isEmpty()) {
        return 0.;
      }
      Iterator<Double> it = c.iterator();
      double ret = it.next();
      while (it.hasNext()) {
        double d = it.next();
        if (d < ret) {
          ret = d;
        }
      }
      return ret;
    }

    private static double max(Collection<Double> c) {
      if (c.isEmpty()) {
        return 0.;
      }
      Iterator<Double> it = c.iterator();
      double ret = it.next();
      while (it.hasNext()) {
        double d = it.next();
        if (d > ret) {
          ret = d;
        }
      }
      return ret;
    }

    private static StringBuilder append(StringBuilder sb, char c, int count) {
      if (count < 0) {
        throw new IllegalArgumentException("Negative count " + count);
      }
      for (int i = 0; i < count; i++) {
        sb.append(c);
      }
      return sb;
    }
    private final List<Double> x = new ArrayList<>();
    private final List<Double> y = new ArrayList<>();

    public void addDataPoint(double x, double y) {
      this.x.add(x);
      this.y.add(y);
    }

    public String toString(int cols, int rows, boolean xlabels, boolean ylabels) {
      double xmin = min(x);
      double xmax = max(x);
      double ymin = min(y);
      double ymax = max(y);
      if (xmin == xmax) {
        xmin -= 1.;
        xmax += 1.;
      }
      if (ymin == ymax) {
        ymin -= 1.;
        ymax += 1.;
      }

      StringBuilder ret = new StringBuilder(cols * (rows + 1));
      final String ymins;
      final String ymaxs;
      final String ylead;
      final int px;
      if (ylabels) {
        String s1 = Double.toString(ymin);
        String s2 = Double.toString(ymax);
        StringBuilder lb = new StringBuilder();
        append(lb, ' ', Math.max(s1.length(), s2.length()) + 1);
        ylead = lb.toString();

        StringBuilder b1 = new StringBuilder();
        append(b1, ' ', ylead.length() - s1.length() - 1);
        b1.append(s1).append(' ');
        ymins = b1.toString();

        StringBuilder b2 = new StringBuilder();
        append(b2, ' ', ylead.length() - s2.length() - 1);
        b2.append(s2).append(' ');
        ymaxs = b2.toString();

        px = cols - 2 - ylead.length();
      } else {
        ymins = "";
        ymaxs = "";
        ylead = "";
        px = cols - 2;
      }

      final int py;
      if (xlabels) {
        py = rows - 3;
      } else {
        py = rows - 2;
      }

      BitSet plot = new BitSet(px * py);
      for (int i = 0; i < x.size(); i++) {
        double dx = x.get(i);
        double dy = y.get(i);
        int xx = (int) ((px - 1) * (dx - xmin) / (xmax - xmin));
        int yy = (int) ((py - 1) * (ymax - dy) / (ymax - ymin));
        plot.set(xx + yy * px);
      }

      ret.append(ylead).append('+');
      append(ret, '-', px);
      ret.append("+\n");
      for (int i = 0; i < py; i++) {
        if (i == 0) {
          ret.append(ymaxs);
        } else if (i == py - 1) {
          ret.append(ymins);
        } else {
          ret.append(ylead);
        }
        ret.append('|');
        for (int j = 0; j < px; j++) {
          ret.append(plot.get(px * i + j) ? '#' : ' ');
        }
        ret.append("|\n");
      }
      ret.append(ylead).append('+');
      append(ret, '-', px);
      ret.append("+\n");

      if (xlabels) {
        ret.append(ylead).append(' ');
        String xmins = Double.toString(xmin);
        String xmaxs = Double.toString(xmax);

        ret.append(xmins);
        append(ret, ' ', px - xmins.length() - xmaxs.length());
        ret.append(xmaxs).append('\n');
      }

      return ret.toString();
    }
  }
}
