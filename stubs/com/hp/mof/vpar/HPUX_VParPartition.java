// Stand-in for HP's MOF binding of the CIM class HPUX_VParPartition (com.hp.mof.vpar).
// The VSE code only implements it; it needs no member.
package com.hp.mof.vpar;

/**
 * The CIM class HPUX_VParPartition.
 */
public interface HPUX_VParPartition
{
}
