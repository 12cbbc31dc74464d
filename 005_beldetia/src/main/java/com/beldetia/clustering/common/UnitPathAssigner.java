/*
 * Declares a public beta class with no members of its own.
 */
package com.beldetia.clustering.common;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

@PublicAPI
@Beta
public class UnitPathAssigner {


}
