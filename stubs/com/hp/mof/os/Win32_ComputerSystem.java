// Stand-in for HP's MOF binding of the CIM class Win32_ComputerSystem (com.hp.mof.os).
// The VSE code only implements it; it needs no member.
package com.hp.mof.os;

/**
 * The CIM class Win32_ComputerSystem.
 */
public interface Win32_ComputerSystem
{
}
