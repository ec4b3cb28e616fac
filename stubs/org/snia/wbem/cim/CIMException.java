// Stand-in for the SNIA CIM client's CIMException (org.snia.wbem.cim): a
// failed CIM operation, identified by its CIM status name. Only the members
// that the VSE code and the stand-in CIMClient use.
package org.snia.wbem.cim;

/**
 * A CIM operation failed. The ID is the CIM status name, such as
 * CIM_ERR_INVALID_CLASS or CIM_ERR_NOT_FOUND.
 */
public class CIMException extends Exception
{
    static final long serialVersionUID = 1L;

    private final String myID;

    /**
     * @param id the CIM status name
     * @param detail what failed
     */
    public CIMException(String id, String detail)
    {
        super(id + ": " + detail);
        myID = id;
    }

    /**
     * @return the CIM status name
     */
    public String getID()
    {
        return myID;
    }
}
