// Stand-in for HP's MOF binding of the CIM class HP_Utilization (com.hp.mof.utilization).
// The VSE code only implements it; it needs no member.
package com.hp.mof.utilization;

/**
 * The CIM class HP_Utilization.
 */
public interface HP_Utilization
{
}
