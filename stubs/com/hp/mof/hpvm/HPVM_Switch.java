// Stand-in for HP's MOF binding of the CIM class HPVM_Switch (com.hp.mof.hpvm).
// The VSE code only implements it; it needs no member.
package com.hp.mof.hpvm;

/**
 * The CIM class HPVM_Switch.
 */
public interface HPVM_Switch
{
}
