/*
 * Level assigner narrowed to integer leaf IDs and ID-carrying hierarchic clusters.
 */
package com.beldetia.clustering.common;

import com.google.common.annotations.Beta;

@Beta
public interface IDBasedAssigner extends LevelAssigner<Integer, IDBasedHierarchicCluster> {
}
