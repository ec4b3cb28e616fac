// Stand-in for HP's MOF binding of the CIM class CIM_OperatingSystem (com.hp.mof.os).
// The VSE code only implements it; it needs no member.
package com.hp.mof.os;

/**
 * The CIM class CIM_OperatingSystem.
 */
public interface CIM_OperatingSystem
{
}
