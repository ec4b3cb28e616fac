// Stand-in for HP's MOF bindings (com.hp.mof): which MOF (set of CIM classes)
// a lookup refers to. Only the member the VSE code uses.
package com.hp.mof;

/**
 * A MOF, as a typesafe enum.
 */
public final class Mof_t
{
    /** The HP Integrity VM provider's MOF (namespace root/cimv2/hpvm). */
    public static final Mof_t HPVM = new Mof_t("HPVM");

    private final String myName;

    private Mof_t(String name)
    {
        myName = name;
    }

    public String toString()
    {
        return myName;
    }
}
